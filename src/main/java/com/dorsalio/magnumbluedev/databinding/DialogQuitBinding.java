/*
 * Binding for the quit dialog: promoted app title and image, banner, and the install, quit, rate
 * and share buttons.
 */
package com.dorsalio.magnumbluedev.databinding;

import android.databinding.ViewDataBinding;

public class DialogQuitBinding extends ViewDataBinding {
  public android.widget.TextView promote, title;
  public android.widget.ImageView image;
  public android.widget.LinearLayout banner;
  public android.widget.Button install, quit, rate, share;
}
