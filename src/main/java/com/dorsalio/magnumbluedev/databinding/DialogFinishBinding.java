/*
 * Binding for the finish dialog: score texts, stars, banner, and the replay, quit and share
 * controls.
 */
package com.dorsalio.magnumbluedev.databinding;

import android.databinding.ViewDataBinding;

public class DialogFinishBinding extends ViewDataBinding {
  public android.view.View shareView, replay, quit, share;
  public android.widget.TextView title, score, best;
  public android.widget.ImageView star1, star2, star3;
  public android.widget.LinearLayout banner;
}
