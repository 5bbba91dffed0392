/*
 * Runs the tile game on a Canvas, driven by a MediaPlayer track and a repeating ticker. init must
 * come first; the first size change then posts reset. A touch on the bottom black tile starts the
 * music and the ticker. tick advances offset by speed and elapsed time, and ends the game once the
 * lowest untouched row scrolls off. Touches advance next and score. The track finishing counts as
 * a win at 100 percent. GameListener hears the reset, the start, every scoring tap and the end.
 */
package com.dorsalio.magnumbluedev.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

// The game board: rows of four cells scroll down at speed rows a second, one black tile a row, to
// be touched in turn from the bottom.
public class TileView extends View {

  private static final int COLUMNS = 4;
  private static final int ROWS    = 4;

  private final Paint              paint = new Paint();
  private final Random             random = new Random();
  // The black tile's column of each row, from the lowest.
  private final ArrayList<Integer> tiles = new ArrayList<>();

  private MediaPlayer  player;
  private GameListener listener;
  /**
   * trackSpeed is the value that reset restores; speed is the current value that
   * gainSpeedByPercent raises.
   */
  private float        trackSpeed, speed;
  // Rows scrolled: the bottom of row r is (r + 1 - offset) rows above the bottom.
  private float        offset;
  // The lowest row not yet touched.
  private int          next, score;
  private boolean      started, over;
  /**
   * Uptime of the previous tick, so offset grows with real elapsed time even when ticks arrive
   * late.
   */
  private long         last;

  /**
   * A single Runnable instance, so removeCallbacks cancels exactly the posted ticks.
   */
  private final Runnable ticker = this::tick;

  public TileView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void init(Uri track, float speed, boolean loop, GameListener listener) {
    player = MediaPlayer.create(getContext(), track);
    player.setLooping(loop);
    // Completion fires only when the track is not looping, and it ends the game as won.
    player.setOnCompletionListener(mp -> gameOver(false));
    this.trackSpeed = speed;
    this.listener = listener;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // After layout, for the sizes of the listener's views.
    post(this::reset);
  }

  public void reset() {
    removeCallbacks(ticker);
    tiles.clear();
    speed = trackSpeed;
    offset = next = score = 0;
    started = over = false;
    // Rewinds the track so a replay starts from the beginning. Clearing tiles makes tile() draw a
    // fresh random sequence.
    player.seekTo(0);
    listener.onGameReset();
    invalidate();
  }

  public void pause() {
    // Only a running game has music and a ticker to stop; resume checks the same flags.
    if (started && !over) {
      player.pause();
      removeCallbacks(ticker);
    }
  }

  public void resume() {
    // The isPlaying check keeps a second resume from posting a second ticker chain.
    if (started && !over && !player.isPlaying()) {
      player.start();
      // Resetting last keeps the paused time out of the next offset step.
      last = SystemClock.uptimeMillis();
      post(ticker);
    }
  }

  public void release() {
    removeCallbacks(ticker);
    player.release();
  }

  public void gainSpeedByPercent(float percent, float max) {
    // Compound growth capped at max: speed 2 with percent 10 gives 2.2, then 2.42.
    speed = Math.min(max, speed + speed * percent / 100);
  }

  private void tick() {
    final long now = SystemClock.uptimeMillis();
    // Example: at speed 2 rows a second, 16 ms since the last tick adds 0.032 rows.
    offset += speed * (now - last) / 1000f;
    last = now;
    // Row next has its bottom at (next + 1 - offset) rows; once that is 0 or less the row has left
    // the screen untouched, so the game is lost.
    if (offset >= next + 1) {
      gameOver(true);
    }
    else {
      // A 16 ms delay gives roughly 60 ticks a second.
      postDelayed(ticker, 16);
    }
    invalidate();
  }

  private void gameOver(boolean lost) {
    // Setting over first makes touches, pause and resume ignore the board from here on.
    over = true;
    removeCallbacks(ticker);
    player.pause();
    // A loss reports how far the track got; a win reports 100.
    listener.onGameOver(score, lost ? progress() : 100, lost);
  }

  private int progress() {
    // Integer percent of the track played: 7500 ms of 10000 gives 75. Multiplying before dividing
    // keeps the result from truncating to 0.
    return player.getCurrentPosition() * 100 / player.getDuration();
  }

  private int tile(int row) {
    // Rows are generated on demand and kept, so a row keeps its column across redraws and touches
    // until reset clears the list.
    while (tiles.size() <= row) {
      tiles.add(random.nextInt(COLUMNS));
    }
    return tiles.get(row);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !over) {
      // Maps the touch height to a row. With an 800 px view at offset 0, y 500 gives 300 * 4 / 800
      // - 1 = 0.5, which is row 0. The bottom quarter gives a negative row.
      final int row = (int) Math.floor((getHeight() - event.getY()) * ROWS / getHeight() + offset - 1);
      // The column is x scaled to 0..3. The row >= 0 test keeps tile() from being asked for a
      // negative index, which it cannot serve.
      final boolean black = row >= 0 && tile(row) == (int) (event.getX() * COLUMNS / getWidth());
      if (!started) {
        // Before the start, only the black tile of row 0 starts the game; every other touch does
        // nothing.
        if (black && row == 0) {
          started = true;
          next = 1;
          resume();
          listener.onGameStart();
        }
      }
      else if (!black) {
        // Once started, any white cell ends the game, including a touch in the bottom band below
        // row 0.
        gameOver(true);
      }
      else if (row == next) {
        next++;
        score++;
        listener.onGameUpdate(score, progress());
      }
      invalidate();
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    final float width  = getWidth() / (float) COLUMNS;
    final float height = getHeight() / (float) ROWS;
    canvas.drawColor(Color.WHITE);
    // Covers every row whose cell overlaps the screen, with one spare row at each end, so tiles
    // slide in and out without gaps.
    for (int row = Math.max(0, (int) offset - 1); row < offset + ROWS; row++) {
      // Example with an 800 px view and 200 px rows: row 1 at offset 0.5 has its bottom at 800 -
      // 1.5 * 200 = 500.
      final float bottom = getHeight() - (row + 1 - offset) * height;
      final int   column = tile(row);
      // Touched rows turn light grey.
      paint.setColor(row < next ? Color.LTGRAY : Color.BLACK);
      canvas.drawRect(column * width, bottom - height, (column + 1) * width, bottom, paint);
      if (!started && 0 == row) {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(height / 4);
        canvas.drawText("START", (column + 0.5f) * width, bottom - height / 2, paint);
      }
    }
  }

  public interface GameListener {
    void onGameReset();

    void onGameStart();

    void onGameUpdate(int score, int progress);

    void onGameOver(int score, int percent, boolean lost);
  }
}
