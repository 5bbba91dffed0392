/*
 * Robolectric tests that drive the home, preview and game screens against a MockWebServer on port
 * 8080. setUp starts the server, clears FileProvider's cache, gives every media source a 10 s
 * length, and stores a best score and stars for track 7. open builds a screen with that track in
 * its intent and queues one server body. The helpers read texts and drawables, step the main
 * looper, and touch board cells. The game tests replace TileView's random so every black tile sits
 * in column 0.
 */
package com.dorsalio.magnumbluedev;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;

/** The screens on track 7 (best 3, one star). */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  /**
   * The track JSON, passed as the music extra and listed in the home config; its src is a relative
   * path.
   */
  private static final String MUSIC = "{\"id\":\"7\",\"title\":\"Blue\",\"src\":\"7.mp3\",\"speed\":1}";

  private final MockWebServer server = new MockWebServer();
  private Activity activity;

  @Before
  public void setUp() throws Exception {
    // Started before every test and shut down after it, so each test sees only the responses it
    // queued.
    server.start(8080);
    // FileProvider caches the first test's files folder.
    ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    // Keys are best and stars followed by the track id.
    App.put("best7", 3);
    App.put("stars7", 1);
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  static String text(View view) {
    return ((TextView) view).getText().toString();
  }

  static int image(View view) {
    // The resource id the drawable was created from, so assertions compare drawable resources.
    return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
  }

  static void idle(long millis) {
    // Runs the main-looper tasks due within the given time, advancing the fake clock.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  // Runs the main looper until done, 5 s at most.
  static void idleUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      idle(10);
      // The real sleep lets work on other threads, such as the HTTP call, finish between looper
      // steps.
      Thread.sleep(10);
    }
  }

  // The server answers once the screen has shown.
  private <T extends Activity> ActivityController<T> open(Class<T> screen, String body) {
    final Intent intent = new Intent().putExtra("music", MUSIC).setData(Uri.parse("content://x/7.mp3"));
    final ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
    activity = controller.get();
    // One body is queued per open, so each screen gets a single answer.
    server.enqueue(new MockResponse().setBody(body));
    return controller;
  }

  private View view(int id) {
    return activity.findViewById(id);
  }

  private int children(View view) {
    return ((ViewGroup) view).getChildCount();
  }

  private Intent started() {
    return shadowOf(activity).getNextStartedActivity();
  }

  private ActivityController<MainActivity> home(String upd) throws Exception {
    // Track 7 plus twenty empty tracks, so the list is long enough to scroll. Two ads entries, and
    // cps naming another app and its title.
    final ActivityController<MainActivity> controller = open(MainActivity.class, "{\"upd\":\"" + upd + "\",\"msc\":[" + MUSIC
            + ",{}".repeat(20) + "],\"ads\":[\"\",\"\"],\"cps\":[\"com.other\",\"Other\",\"\"]}");
    // Done once the loading popup is gone or the update popup is showing.
    idleUntil(() -> 0 == children(view(R.id.popup)) || null != view(R.id.update));
    return controller;
  }

  private View row(int id) {
    // The first visible row, which is track 7 while the list is at the top.
    return ((RecyclerView) view(R.id.list)).getChildAt(0).findViewById(id);
  }

  @Test
  public void homeListsTheTracksOpensOneRereadsScoresFadesTheHeaderAndQuits() throws Exception {
    final ActivityController<MainActivity> controller = home("");
    assertEquals(0, children(view(R.id.popup)));
    assertEquals("Blue", text(row(R.id.title)));
    assertEquals(R.drawable.ic_star_fill, image(row(R.id.star1)));
    assertEquals(1, children(view(R.id.banner)));
    // The first play opens the track screen at once.
    row(R.id.play).performClick();
    assertNotNull(started());
    // Now after the interstitial that the first play loaded.
    row(R.id.play).performClick();
    assertNull(started());
    idle(10);
    assertTrue(started().getStringExtra("music").contains("Blue"));
    // Changing the stored best and then pausing and resuming checks that home rereads scores on
    // resume.
    App.put("best7", 40);
    controller.pause().resume();
    idle(100);
    assertEquals("Best Score: 40", text(row(R.id.best)));
    final RecyclerView list = (RecyclerView) view(R.id.list);
    list.scrollBy(0, 30);
    // Drawing runs the decoration's onDrawOver, which passes the scroll offset on.
    list.draw(new Canvas());
    // Header alpha follows the scroll offset to within 1, and stops at 225 after a long scroll.
    assertEquals(list.computeVerticalScrollOffset(), view(R.id.header).getBackground().getAlpha(), 1);
    list.scrollBy(0, 2000);
    list.draw(new Canvas());
    assertEquals(225, view(R.id.header).getBackground().getAlpha());
    // Back opens the quit dialog, which promotes the app named in cps.
    activity.onBackPressed();
    final Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Other", text(dialog.findViewById(R.id.title)));
    dialog.findViewById(R.id.install).performClick();
    assertEquals("market://details?id=com.other", started().getDataString());
    dialog.findViewById(R.id.share).performClick();
    assertEquals(Intent.ACTION_CHOOSER, started().getAction());
    dialog.findViewById(R.id.quit).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void homeUpdateLeavesOnlyTheUpdatePopup() throws Exception {
    // A non-empty upd makes home show the update popup.
    home("com.newer");
    view(R.id.update).performClick();
    assertEquals("market://details?id=com.newer", started().getDataString());
  }

  @Test
  public void homeFailedConfigClosesLoadingQuitShowsABannerAndTheStoreFallsBackToTheWeb() throws Exception {
    // An unparsable body makes the config call fail, which the screen logs under the DATA tag.
    final MainActivity home = open(MainActivity.class, "{").get();
    idleUntil(() -> !ShadowLog.getLogsForTag("DATA").isEmpty());
    assertEquals(0, children(view(R.id.popup)));
    home.onBackPressed();
    final Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(1, children(dialog.findViewById(R.id.banner)));
    assertEquals(View.INVISIBLE, dialog.findViewById(R.id.promote).getVisibility());
    // A pub: id opens a store search, and a package id opens its details page.
    home.openStore("pub:Dorsal");
    assertEquals("market://search?q=pub:Dorsal", started().getDataString());
    // No app handles market: now, and a browser the web page.
    shadowOf(home.getApplication()).checkActivities(true);
    final Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.other"));
    final ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
    home.openStore("com.other");
    assertEquals(web.getData(), started().getData());
  }

  // Frames come only as the clock moves.
  private ActivityController<SingleActivity> preview() {
    ShadowChoreographer.setPaused(true);
    // The body mp3 is three bytes, which the download test checks as the file length.
    return open(SingleActivity.class, "mp3");
  }

  @Test
  public void previewDownloadsOverACutFilePlaysAndOpensTheGameThenPlaysTheCachedTrackAtOnce() throws Exception {
    final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "7.mp3");
    file.createNewFile();
    // An empty file has no media info, so the cut file fails to play and is downloaded again.
    ShadowMediaPlayer.setMediaInfoProvider(source -> file.length() > 0 ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null);
    preview();
    assertEquals("Blue", text(view(R.id.title)));
    assertEquals(R.drawable.ic_star_fill, image(view(R.id.star1)));
    activity.onBackPressed();
    // Back is refused while the track is loading.
    assertFalse(activity.isFinishing());
    idleUntil(() -> file.length() > 0);
    assertEquals(3, file.length());
    assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
    view(R.id.play).performClick();
    final Intent game = started();
    // The game gets the cached file through the app's FileProvider, not the server path.
    assertEquals("content://com.dorsalio.magnumbluedev.provider/files/7.mp3", game.getDataString());
    assertTrue(game.getStringExtra("music").contains("Blue"));
    assertTrue(activity.isFinishing());
    // The second preview finds the file already complete and can play at once.
    preview();
    assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void previewFailedDownloadToastsAndAllowsBack() throws Exception {
    // With the server shut down, the download fails.
    server.shutdown();
    preview();
    idleUntil(() -> null != ShadowToast.getLatestToast());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void previewLeftWhileLoadingStopsSpinningAndPlaysNothing() throws Exception {
    preview().destroy();
    // Waits until the destroyed screen's load has settled.
    idleUntil(() -> !ReflectionHelpers.<Boolean>getField(activity, "loading"));
    assertNull(ReflectionHelpers.getField(activity, "player"));
    // One frame each step.
    idle(5000);
    idle(5000);
    final float turned = view(R.id.image).getRotation();
    idle(5000);
    idle(5000);
    // An unchanged rotation between steps shows the spinning has stopped.
    assertEquals(turned, view(R.id.image).getRotation(), 0);
  }

  // A row a second, every tile in the first column.
  private ActivityController<GameActivity> game() {
    final ActivityController<GameActivity> controller = open(GameActivity.class, "");
    ReflectionHelpers.setField(view(R.id.tileView), "random", new Random() {
      @Override
      public int nextInt(int bound) {
        return 0;
      }
    });
    // Long enough for the reset posted after layout to run.
    idle(600);
    return controller;
  }

  private MediaPlayer player() {
    return ReflectionHelpers.getField(view(R.id.tileView), "player");
  }

  private String end() {
    return text(view(R.id.endView));
  }

  // Rows counted from the top.
  private void touch(int column, int row) {
    final View board = view(R.id.tileView);
    // Example: column 1, row 2 on a 400 by 800 board is touched at (150, 500), the cell centre.
    board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (column + 0.5f) * board.getWidth() / 4, (row + 0.5f) * board.getHeight() / 4, 0));
  }

  // Until the game ends or the track has played so long.
  private void playUntil(int millis) {
    do {
      // Taps column 0 in the top three screen rows every 100 ms. Those rows are never negative, so
      // the taps are never white cells, and TileView scores only the row equal to next.
      for (int row = 0; row < 3; row++) {
        touch(0, row);
      }
      idle(100);
    } while (view(R.id.endView).getVisibility() != View.VISIBLE && player().getCurrentPosition() < millis);
  }

  private Dialog finish(int stars) {
    // Waits for the finish dialog that follows the end text.
    idle(2600);
    final Dialog dialog = ShadowDialog.getLatestDialog();
    // The second star is filled only for two or more stars.
    assertEquals(stars > 1 ? R.drawable.ic_star_fill : R.drawable.ic_star_border, image(dialog.findViewById(R.id.star2)));
    assertEquals(stars, App.getInt("stars7", 0));
    return dialog;
  }

  @Test
  public void gameStartsScoresLosesOnAWrongTapAndReplays() {
    game();
    final View start = view(R.id.startView);
    assertEquals("Best Score: 3", text(view(R.id.best)));
    // The start view sits at the bottom of the board.
    assertEquals(view(R.id.tileView).getHeight() - start.getHeight(), start.getY(), 1);
    playUntil(1000);
    assertNotEquals("0", text(view(R.id.scoreView)));
    assertNotEquals(0, ((ProgressBar) view(R.id.progress)).getProgress());
    // Column 1 is always white in these games, so this tap loses.
    touch(1, 2);
    assertEquals("GAME OVER!", end());
    assertFalse(player().isPlaying());
    finish(1).findViewById(R.id.replay).performClick();
    idle(600);
    assertEquals(View.INVISIBLE, view(R.id.endView).getVisibility());
  }

  @Test
  public void gamePausesWithTheScreenAndLosesOnAMissedTile() {
    final ActivityController<GameActivity> controller = game();
    // A limit of 0 makes playUntil stop after a single pass.
    playUntil(0);
    controller.pause();
    // While paused no ticks run, so 5 s pass without a loss.
    idle(5000);
    assertEquals("", end());
    controller.resume();
    // With no taps, the untouched rows scroll off within 3 s and the game ends.
    idle(3000);
    assertEquals("GAME OVER!", end());
    final MediaPlayer player = player();
    controller.destroy();
    // Destroying the screen releases the player.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
  }

  @Test
  public void gameIsSoCloseAboveSeventyPercentAndWonAtTheTrackEnd() {
    game();
    // Plays to 7.5 s of the 10 s track, 75 percent, before the wrong tap.
    playUntil(7500);
    touch(1, 2);
    assertEquals("SO CLOSE!", end());
    finish(2).findViewById(R.id.replay).performClick();
    idle(600);
    // Played to the end, the track completes and the game is won.
    playUntil(10000);
    assertEquals("GOOD JOB!", end());
    final Dialog dialog = finish(3);
    dialog.findViewById(R.id.share).performClick();
    // Share goes through a chooser that wraps a PNG send intent.
    assertEquals("image/png", started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
    dialog.findViewById(R.id.quit).performClick();
    // The screen finishes after one looper step.
    idle(100);
    assertTrue(activity.isFinishing());
  }
}
