/*
 * Binding for the home screen: the popup host, track list, header and banner container.
 */
package com.dorsalio.magnumbluedev.databinding;

import android.databinding.ViewDataBinding;

public class ActivityMainBinding extends ViewDataBinding {
  public com.dorsalio.magnumbluedev.support.PopupView popup;
  public android.support.v7.widget.RecyclerView list;
  public android.view.View header;
  public android.widget.LinearLayout banner;
}
