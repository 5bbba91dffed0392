/*
 * Binding for one track row in the list: title, best score, three stars and a play button.
 */
package com.dorsalio.magnumbluedev.databinding;

import android.databinding.ViewDataBinding;

public class HolderItemBinding extends ViewDataBinding {
  public android.widget.TextView title, best;
  public android.widget.ImageView star1, star2, star3;
  public android.widget.Button play;
}
