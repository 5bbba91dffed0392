/*
 * Binding for the track preview: image, title, three stars, loading spinner, play button and
 * banner.
 */
package com.dorsalio.magnumbluedev.databinding;

import android.databinding.ViewDataBinding;

public class ActivitySingleBinding extends ViewDataBinding {
  public android.widget.ImageView image, star1, star2, star3;
  public android.widget.TextView title;
  public android.widget.ProgressBar loading;
  public android.widget.Button play;
  public android.widget.LinearLayout banner;
}
