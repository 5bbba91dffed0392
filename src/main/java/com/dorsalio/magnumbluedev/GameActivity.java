/*
 * Runs one round of the tile game for a song that arrives as JSON in the "music" extra, with the
 * song's audio Uri as the intent data. TileView drives play and reports back through the
 * GameListener callbacks: reset, start, update and game over. On reset and update the activity
 * refreshes the title, best score, progress bar and start panel. At game over it animates an end
 * label, then shows a result dialog that saves the best score and star count under keys built from
 * the song id. Pause, resume and destroy are passed on to the tile view.
 */
package com.dorsalio.magnumbluedev;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.facebook.ads.AdSize;
import com.google.gson.Gson;
import com.dorsalio.magnumbluedev.databinding.ActivityGameBinding;
import com.dorsalio.magnumbluedev.databinding.DialogFinishBinding;
import com.dorsalio.magnumbluedev.model.Music;
import com.dorsalio.magnumbluedev.support.CustomDialog;
import com.dorsalio.magnumbluedev.support.TileView;
import com.dorsalio.magnumbluedev.support.Utils;

public class GameActivity extends BaseActivity implements TileView.GameListener {

  private ActivityGameBinding     binding;
  private ScaleAnimation          aniScore;
  /**
   * Built on the first game over and reused afterwards; its binding listener is replaced each
   * round so it captures that round's values.
   */
  private CustomDialog<DialogFinishBinding> dlgFinish;

  /**
   * Decoded once in onCreate; best and stars are reloaded from storage on every reset.
   */
  private Music music;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_game);

    // Score pop effect that shrinks from 1.5x to normal size around the view's centre in 500 ms,
    // restarted on every score update.
    aniScore = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    aniScore.setDuration(500);

    music = new Gson().fromJson(getIntent().getStringExtra("music"), Music.class);
    binding.resumeView.setVisibility(View.GONE);

    // The resume button hides the resume panel and lets the tile view continue.
    binding.resume.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        binding.resumeView.setVisibility(View.GONE);
        binding.tileView.resume();
      }
    });

    binding.tileView.init(getIntent().getData(), music.speed, false, this);
  }

  @Override
  public void onGameReset() {
    // Reloaded here so that a replay shows the values the previous round's dialog just saved.
    music.best = App.getInt("best" + music.id, 0);
    music.stars = App.getInt("stars" + music.id, 0);
    binding.title.setText(music.title);
    binding.best.setText(String.format("Best Score: %s", music.best));
    binding.progress.setProgress(0);
    // Undoes the end animation from onGameOver, which left the label at 3x scale (1 plus scaleBy
    // 2) and fully transparent.
    binding.endView.setVisibility(View.INVISIBLE);
    binding.endView.setScaleX(1);
    binding.endView.setScaleY(1);
    binding.endView.setAlpha(1);
    // Parks the start panel at the bottom edge of the root and slides it up by its own height;
    // onGameStart slides it back down by the same amount.
    binding.startView.setY(binding.getRoot().getBottom());
    binding.startView.animate().translationYBy(-binding.startView.getHeight()).setDuration(500).start();
  }

  @Override
  public void onGameStart() {
    binding.startView.animate().translationYBy(binding.startView.getHeight()).setDuration(500).start();
  }

  @Override
  public void onGameUpdate(int score, int progress) {
    binding.scoreView.setText(String.valueOf(score));
    binding.scoreView.startAnimation(aniScore);
    binding.progress.setProgress(progress);
    // Each score update asks the tile view to speed up.
    binding.tileView.gainSpeedByPercent(0.5f, 9);
  }

  @Override
  public void onGameOver(final int score, final int percent, final boolean lost) {
    if (null == dlgFinish) {
      dlgFinish = CustomDialog.with(this, R.style.AppTheme, R.layout.dialog_finish);
    }
    // Replaced on every game over so that onShow uses this round's score, percent and lost flag
    // rather than an earlier round's.
    dlgFinish.setBindingListener(new CustomDialog.BindingListener<DialogFinishBinding>() {
      @Override
      public void onShow(final DialogInterface dialog, final DialogFinishBinding binder) {
        binder.title.setText(music.title);
        binder.score.setText(String.valueOf(score));
        binder.best.setText(String.format("Best Score: %s", Math.max(music.best, score)));

        binder.star1.setImageResource(R.drawable.ic_star_border);
        binder.star2.setImageResource(R.drawable.ic_star_border);
        binder.star3.setImageResource(R.drawable.ic_star_border);
        // Star thresholds: percent above 5 gives 1, above 55 gives 2, and above 85 gives 3 only on
        // a win; for example 90 percent on a loss earns 2.
        int stars = 0;
        if (percent > 5) {
          binder.star1.setImageResource(R.drawable.ic_star_fill);
          stars = 1;
        }
        if (percent > 55) {
          binder.star2.setImageResource(R.drawable.ic_star_fill);
          stars = 2;
        }
        if (percent > 85 && !lost) {
          binder.star3.setImageResource(R.drawable.ic_star_fill);
          stars = 3;
        }

        // Both stored values only grow, because each is the max of the old and new values;
        // music.best still holds the value loaded at reset.
        App.put("stars" + music.id, Math.max(music.stars, stars));
        App.put("best"  + music.id, Math.max(music.best, score));

        binder.replay.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            // The tile view is reset first, and the dialog closes 50 ms later.
            binding.tileView.reset();
            v.postDelayed(new Runnable() {
              @Override
              public void run() {
                dialog.dismiss();
              }
            }, 50);
          }
        });
        binder.quit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Cancelling reaches onCancel below, which leaves the game through onBackPressed.
            dialog.cancel();
          }
        });
        binder.share.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Utils.shareImage(GameActivity.this, Utils.createBitmapFromView(binder.shareView), null);
          }
        });

        showInterAdFB();
        showBannerAdFB(AdSize.BANNER_HEIGHT_50, binder.banner);

      }
      @Override
      public void onCancel(DialogInterface dialog) {
        onBackPressed();
      }
    });

    // Label choice: a loss above 70 percent shows "SO CLOSE!", any other loss "GAME OVER!", and a
    // win "GOOD JOB!".
    binding.endView.setText(lost ? (percent>70 ? "SO CLOSE!" : "GAME OVER!") : "GOOD JOB!");
    // The label appears, triples in size and fades out over 2.5 s; the result dialog opens only
    // once this animation ends.
    binding.endView.animate()
            .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationStart(Animator animation) {
                binding.endView.setVisibility(View.VISIBLE);
              }
              @Override
              public void onAnimationEnd(Animator animation) {
                dlgFinish.show();
              }
            })
            .scaleXBy(2)
            .scaleYBy(2)
            .alpha(0)
            .setDuration(2500)
            .start();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The interstitial is requested after the default back handling.
    showInterAdFB();
  }

  @Override
  protected void onPause() {
    // The tile view is paused before the framework pause and resumed after the framework resume.
    binding.tileView.pause();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    binding.tileView.resume();
  }

  @Override
  protected void onDestroy() {
    // Releases the tile view's resources while the binding still exists, before super.onDestroy.
    binding.tileView.release();
    super.onDestroy();
    Runtime.getRuntime().gc();
  }
}
