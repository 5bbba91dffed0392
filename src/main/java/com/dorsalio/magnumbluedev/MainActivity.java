/*
 * Home screen that lists songs and routes the player to them. It opens with a loading popup and
 * requests the remote config. A response with a non-empty update id swaps in an update popup that
 * links to the store. Otherwise the song list is filled, the config is saved, an optional splash
 * interstitial is shown, and a banner is loaded. Each row reads its stored best score and stars;
 * tapping play shows an interstitial and then opens SingleActivity with the song as JSON. Back
 * opens a quit dialog that shows either a promotion from the config or a rectangle banner.
 */
package com.dorsalio.magnumbluedev;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.google.gson.Gson;
import com.dorsalio.magnumbluedev.databinding.ActivityMainBinding;
import com.dorsalio.magnumbluedev.databinding.DialogQuitBinding;
import com.dorsalio.magnumbluedev.databinding.HolderItemBinding;
import com.dorsalio.magnumbluedev.databinding.PopupUpdateBinding;
import com.dorsalio.magnumbluedev.model.Config;
import com.dorsalio.magnumbluedev.model.Music;
import com.dorsalio.magnumbluedev.support.CustomDialog;
import com.dorsalio.magnumbluedev.support.PopupView;
import com.dorsalio.magnumbluedev.support.SectionAdapter;
import com.dorsalio.magnumbluedev.support.StickyItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

  private ActivityMainBinding     binding;
  /**
   * Holds the single section listMusic.
   */
  private SectionAdapter          adapter;
  private CustomDialog<DialogQuitBinding> dlgQuit;
  private SectionAdapter.SectionList<Music, HolderItemBinding> listMusic;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

    // Registered before the config arrives; it is only shown after a response with a non-empty
    // upd, so config.upd is set by the time the button can be tapped.
    binding.popup.addPopup("update", R.layout.popup_update, new PopupView.ShowListener<PopupUpdateBinding>() {
      @Override
      public void onShow(PopupUpdateBinding binding) {
        binding.update.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            openStore(config.upd);
          }
        });
      }
    });
    // The loading popup stays up until the config request decides what to show next, and closes
    // if the request fails.
    binding.popup.addPopup("loading", R.layout.popup_loading, null);
    binding.popup.show("loading");

    // Starts empty and is filled by setItems once the config loads.
    listMusic = new SectionAdapter.SectionList<Music, HolderItemBinding>(R.layout.holder_item, new ArrayList<Music>()) {
      @Override
      protected void onBindItem(HolderItemBinding binding, Music item, int position) {
        // Stored best and stars are reread on every bind, and onResume rebinds all rows, so scores
        // saved during a game appear on return.
        item.best  = App.getInt("best"  + item.id, 0);
        item.stars = App.getInt("stars" + item.id, 0);
        binding.title.setText(item.title);
        binding.best.setText(String.format("Best Score: %s", item.best));

        binding.star1.setImageResource(R.drawable.ic_star_border);
        binding.star2.setImageResource(R.drawable.ic_star_border);
        binding.star3.setImageResource(R.drawable.ic_star_border);
        // Fills stars up to the stored count; 2 fills the first two, and any value of 3 or more
        // fills all three.
        if (item.stars >= 1) {
          binding.star1.setImageResource(R.drawable.ic_star_fill);
        }
        if (item.stars >= 2) {
          binding.star2.setImageResource(R.drawable.ic_star_fill);
        }
        if (item.stars >= 3) {
          binding.star3.setImageResource(R.drawable.ic_star_fill);
        }
      }

      @Override
      protected void onClick(View v, HolderItemBinding binding, Music item, int position) {
        if (v.getId() == R.id.play) {
          final Intent intent = new Intent(MainActivity.this, SingleActivity.class);
          // The song travels as JSON; SingleActivity decodes it and passes it on to GameActivity
          // the same way.
          intent.putExtra("music", new Gson().toJson(item));
          // The activity starts only from the ad callback, after super.run() has done its own
          // work.
          showInterAdFB(new AdCallbackFB() {
            @Override
            public void run() {
              super.run();
              startActivity(intent);
            }
          });
        }
      }
    }.setClickableViews(R.id.play);

    adapter = new SectionAdapter();
    adapter.addSection(listMusic);

    binding.list.setLayoutManager(new LinearLayoutManager(this));
    binding.list.setHasFixedSize(true);
    binding.list.setAdapter(adapter);
    // The header background's alpha follows the scroll offset, capped at 225; for example y=100
    // gives alpha 100 and y=400 gives 225, so the header never reaches full opacity (255).
    binding.list.addItemDecoration(new StickyItemDecoration(binding.header, false) {
      @Override
      public void onScroll(float y) {
        super.onScroll(y);
        if (null != binding.header.getBackground()) {
          binding.header.getBackground().setAlpha((int) Math.min(y, 225));
        }
      }
    });

    App.call.config().enqueue(new Callback<Config>() {
      @Override
      public void onResponse(@NonNull Call<Config> call, @NonNull Response<Config> response) {
        // Stored in the inherited config field, which both the update popup and the quit dialog
        // read.
        config = response.body();
        if (null != config) {
          // With a non-empty update id the list stays empty and the update popup replaces the
          // loading one for good.
          if (!config.upd.equals("")) {
            binding.popup.close();
            binding.popup.show("update");
          }
          else {
            listMusic.setItems(config.msc);
            App.put("config", config);
            App.put("neo", "0");

            // When ads[1] is empty and an interstitial is already loaded, the splash ad is shown
            // and the loading popup closes only once that ad is dismissed; in every other case it
            // closes immediately.
            if (config.ads[1].equals("")) {
              if (fANinter.isAdLoaded()) {
                showSplashAdFB();
                fANinter.setAdListener(new AbstractAdListener() {
                  @Override
                  public void onInterstitialDismissed(Ad ad) {
                    super.onInterstitialDismissed(ad);
                    binding.popup.close();
                  }
                });
              }
              else {
                binding.popup.close();
              }
            }
            else {
              binding.popup.close();
            }
            // The banner is loaded only on this success path, and its result is kept in fAN.
            fAN = showBannerAdFB(AdSize.BANNER_HEIGHT_50, binding.banner);

            Log.e("DATA", new Gson().toJson(response.body()));
          }
        }
        else {
          // An empty body closes the popup and leaves the list empty.
          binding.popup.close();
        }
      }
      @Override
      public void onFailure(@NonNull Call<Config> call, @NonNull Throwable t) {
        Log.e("DATA", String.valueOf(t.getMessage()));
        binding.popup.close();
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Built once on the first back press and reused afterwards.
    if (null == dlgQuit) {
      dlgQuit = CustomDialog.with(this, R.style.AppTheme, R.layout.dialog_quit, new CustomDialog.BindingListener<DialogQuitBinding>() {
        @Override
        public void onShow(final DialogInterface dialog, final DialogQuitBinding binding) {
          // cps is read by position: [0] a store id for the install button, [1] the title, [2] an
          // image loaded with Glide. Without it, the promotion views are hidden and a rectangle
          // banner takes their place.
          if (null != config && null != config.cps) {
            binding.title.setText(config.cps[1]);
            Glide.with(MainActivity.this).load(config.cps[2]).into(binding.image);
            binding.install.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                openStore(config.cps[0]);
              }
            });
          }
          else {
            showBannerAdFB(AdSize.RECTANGLE_HEIGHT_250, binding.banner);

            binding.promote.setVisibility(View.INVISIBLE);
            binding.title.setVisibility(View.INVISIBLE);
            binding.image.setVisibility(View.INVISIBLE);
            binding.install.setVisibility(View.INVISIBLE);
          }

          binding.quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Calls the base back handling directly, because this class's override would only
              // reopen the dialog.
              MainActivity.super.onBackPressed();
              dialog.dismiss();
            }
          });
          binding.rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openStore(getPackageName());
            }
          });
          binding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              shareApp();
            }
          });
        }
      });
    }
    dlgQuit.show();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebinds every row so that best scores and stars reflect games played since the list was last
    // shown.
    adapter.notifyDataSetChanged();
  }

  private void shareApp() {
    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
    intent.putExtra(Intent.EXTRA_TEXT, "Hai, check out " + getString(R.string.app_name) + " on Google Play! https://play.google.com/store/apps/details?id=" + getPackageName());
    startActivity(Intent.createChooser(intent, "Share"));
  }

  /**
   * An id containing "pub:" opens a store search and any other id opens an app details page; each
   * first tries the market: scheme and falls back to the web URL when no activity handles it.
   */
  public void openStore(final String id) {
    if (id.contains("pub:")) {
      try {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + id));
        // Each store intent is started as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
      catch (ActivityNotFoundException e) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + id));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    }
    else {
      try {
        final Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
      catch (ActivityNotFoundException e) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    }
  }
}
