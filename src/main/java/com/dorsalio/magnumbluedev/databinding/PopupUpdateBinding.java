/*
 * Binding for the update popup, exposing only its update button.
 */
package com.dorsalio.magnumbluedev.databinding;

import android.databinding.ViewDataBinding;

public class PopupUpdateBinding extends ViewDataBinding {
  public android.widget.Button update;
}
