/*
 * Pre-game screen for one song. It spins the cover image and shows the stored star rating. It
 * plays the song's mp3 on a loop from a cache file in internal storage, downloading music.src into
 * that file when no usable copy exists. The play button shows once audio is playing. Tapping it
 * opens GameActivity with the file's content Uri and the song JSON, then finishes this screen.
 * Back is ignored while loading, and onDestroy stops the spin and releases the player.
 */
package com.dorsalio.magnumbluedev;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.google.gson.Gson;
import com.dorsalio.magnumbluedev.databinding.ActivitySingleBinding;
import com.dorsalio.magnumbluedev.model.Music;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleActivity extends BaseActivity {

  private ActivitySingleBinding binding;
  private MediaPlayer           player;
  /**
   * Checked at the end of each turn of the spin; cleared when play is tapped and in onDestroy.
   */
  private boolean               rotate = true;
  /**
   * Stays true until the cached file plays or the download succeeds or fails; onBackPressed does
   * nothing while it is true.
   */
  private boolean               loading = true;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_single);
    binding.play.setVisibility(View.INVISIBLE);

    // Keeps spinning the image until rotation is turned off
    new Runnable() {
      @Override
      public void run() {
        // Each call turns the image a further 360 degrees in 5000 ms at constant speed, and the
        // end listener calls run again to chain the next turn.
        binding.image.animate()
                .rotationBy(360)
                .setListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    if (rotate) {
                      run();
                    }
                  }
                })
                .setDuration(5000)
                .setInterpolator(new LinearInterpolator())
                .start();
      }
    }.run();

    final Music music = new Gson().fromJson(getIntent().getStringExtra("music"), Music.class);
    // The cache file is named by song id; for example id 7 gives "<filesDir>/7.mp3". It is exposed
    // through the FileProvider authority "<package>.provider", and this Uri is also passed to the
    // game.
    final File file = new File(getFilesDir() + "/" + music.id + ".mp3");
    final Uri  path = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
    // Only filled stars are set here; unfilled stars keep whatever the layout declares.
    music.stars = App.getInt("stars" + music.id, 0);
    if (music.stars >= 1) {
      binding.star1.setImageResource(R.drawable.ic_star_fill);
    }
    if (music.stars >= 2) {
      binding.star2.setImageResource(R.drawable.ic_star_fill);
    }
    if (music.stars >= 3) {
      binding.star3.setImageResource(R.drawable.ic_star_fill);
    }

    // A cached file that opens plays right away on a loop, and back is allowed immediately.
    if (file.exists() && null != (player = MediaPlayer.create(this, path))) {
      player.setLooping(true);
      player.start();

      binding.play.setVisibility(View.VISIBLE);
      binding.loading.setVisibility(View.GONE);
      loading = false;
    }
    else {
      // Reached when the file is missing or MediaPlayer could not open it; the downloaded body
      // then overwrites the file.
      App.call.file(music.src).enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
          // Nothing is written if the request failed or the screen is already destroyed, but
          // loading is still cleared below.
          if (response.isSuccessful() && !isDestroyed()) {
            try {
              final FileOutputStream fos = new FileOutputStream(file);
              // The whole response body is read into memory and written in one call.
              fos.write(response.body().bytes());
              fos.close();

              player = MediaPlayer.create(SingleActivity.this, path);
              player.setLooping(true);
              player.start();

              binding.play.setVisibility(View.VISIBLE);
              binding.loading.setVisibility(View.GONE);
            }
            catch (FileNotFoundException e) {
              e.printStackTrace();
            }
            catch (IOException e) {
              e.printStackTrace();
              // A failed write deletes the file so that a later visit does not find a partial copy
              // as a cached file.
              file.delete();
            }
          }
          loading = false;
        }
        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
          // On network failure the message is shown and the play button stays hidden, while back
          // is allowed again.
          Toast.makeText(SingleActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
          loading = false;
        }
      });
    }
    binding.title.setText(music.title);
    binding.play.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stops the spin, then replaces this screen with the game, so leaving the game does not
        // return here.
        rotate = false;
        showInterAdFB();

        final Intent intent = new Intent(SingleActivity.this, GameActivity.class);
        intent.setData(path).putExtra("music", new Gson().toJson(music));
        startActivity(intent);
        finish();
      }
    });

    fAN = showBannerAdFB(AdSize.BANNER_HEIGHT_50, binding.banner);
  }

  @Override
  public void onBackPressed() {
    // Back is ignored while loading, and the interstitial is requested only after the screen
    // actually goes back.
    if (!loading) {
      super.onBackPressed();
      showInterAdFB();
    }
  }

  @Override
  protected void onDestroy() {
    // Cleared first so that a pending animation end does not start another turn.
    rotate = false;
    if (null != player) {
      // Stopped only if it is still playing, then always released.
      if (player.isPlaying()) {
        player.stop();
      }
      player.release();
    }
    super.onDestroy();
  }
}
