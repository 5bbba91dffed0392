// Stand-in for the Audience Network ad SDK: loads at once; show() reports it dismissed, posted.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

  private AbstractAdListener listener;
  private boolean            loaded;

  public InterstitialAd(Context context, String placementId) {
  }

  public void setAdListener(AbstractAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    loaded = true;
  }

  public boolean isAdLoaded() {
    return loaded;
  }

  /**
   * No ad is displayed, unlike the SDK's full-screen interstitial.
   */
  public void show() {
    loaded = false;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (null != listener) {
        listener.onInterstitialDismissed(this);
      }
    });
  }

  public void destroy() {
  }
}
