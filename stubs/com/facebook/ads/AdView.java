// Stand-in for the Audience Network ad SDK: a blank banner of its size's height.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

  public AdView(Context context, String placementId, AdSize size) {
    super(context);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (size.getHeight() * getResources().getDisplayMetrics().density)));
  }

  /**
   * No network request is made, unlike the SDK.
   */
  public void loadAd() {
  }

  public void destroy() {
  }
}
