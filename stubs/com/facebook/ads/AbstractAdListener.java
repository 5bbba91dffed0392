// Stand-in for the Audience Network ad SDK: what an interstitial reports.
package com.facebook.ads;

/**
 * Only the dismissal callback exists, unlike the SDK.
 */
public abstract class AbstractAdListener {

  public void onInterstitialDismissed(Ad ad) {
  }
}
