/*
 * Base screen that manages ads. onCreate starts loading one interstitial. showInterAdFB shows it
 * when it is ready, and through AdCallbackFB reloads it after dismissal, so a later call can find
 * one loaded again. onDestroy destroys the interstitial, and also destroys a banner if a subclass
 * stored one in fAN.
 */
package com.dorsalio.magnumbluedev;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.dorsalio.magnumbluedev.model.Config;

// Ads: a banner where a screen asks for one, and an interstitial that loads with the screen.
public class BaseActivity extends Activity {

  protected Config         config;
  protected AdView         fAN;
  protected InterstitialAd fANinter;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fANinter = new InterstitialAd(this, getString(R.string.inter_id));
    fANinter.loadAd();
  }

  public AdView showBannerAdFB(AdSize size, ViewGroup container) {
    final AdView adView = new AdView(this, getString(R.string.banner_id), size);
    // Clearing the container first keeps a single banner in it when this is called again.
    container.removeAllViews();
    container.addView(adView);
    adView.loadAd();
    return adView;
  }

  public void showInterAdFB() {
    // The default callback only reloads the interstitial.
    showInterAdFB(new AdCallbackFB());
  }

  // Runs the callback once the interstitial is dismissed, or at once when none is loaded.
  public void showInterAdFB(final AdCallbackFB callback) {
    if (fANinter.isAdLoaded()) {
      // The listener is replaced on every show, so only the latest callback runs on dismissal.
      fANinter.setAdListener(new AbstractAdListener() {
        @Override
        public void onInterstitialDismissed(Ad ad) {
          callback.run();
        }
      });
      fANinter.show();
    }
    else {
      callback.run();
    }
  }

  public void showSplashAdFB() {
    // Shows without checking isAdLoaded and sets no listener, so no callback follows.
    fANinter.show();
  }

  @Override
  protected void onDestroy() {
    if (null != fAN) {
      fAN.destroy();
    }
    fANinter.destroy();
    super.onDestroy();
  }

  // Its base run loads the next interstitial.
  public class AdCallbackFB implements Runnable {
    @Override
    public void run() {
      // A subclass that overrides run must call super.run() to keep an interstitial loading for
      // the next show.
      fANinter.loadAd();
    }
  }
}
