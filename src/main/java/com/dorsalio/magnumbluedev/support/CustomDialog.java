/*
 * A Dialog that inflates a data-binding layout into itself and hands the binding to a
 * BindingListener. The listener fills the views in onShow just before each show and hears onCancel
 * after every cancel. A listener must therefore be set before show or cancel is called.
 */
package com.dorsalio.magnumbluedev.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

public class CustomDialog<T extends ViewDataBinding> extends Dialog {

  private final T            binding;
  private BindingListener<T> listener;

  private CustomDialog(Activity activity, int theme, int layout) {
    super(activity, theme);
    // Inflated with no parent; the view is attached only through setContentView.
    binding = DataBindingUtil.inflate(getLayoutInflater(), layout, null, false);
    setContentView(binding.getRoot());
  }

  public static <T extends ViewDataBinding> CustomDialog<T> with(Activity activity, int theme, int layout) {
    return new CustomDialog<>(activity, theme, layout);
  }

  public static <T extends ViewDataBinding> CustomDialog<T> with(Activity activity, int theme, int layout, BindingListener<T> listener) {
    final CustomDialog<T> dialog = with(activity, theme, layout);
    dialog.setBindingListener(listener);
    return dialog;
  }

  public void setBindingListener(BindingListener<T> listener) {
    this.listener = listener;
  }

  @Override
  public void show() {
    // Runs before super.show, so the views are filled before the dialog appears.
    listener.onShow(this, binding);
    super.show();
  }

  @Override
  public void cancel() {
    super.cancel();
    // Called after the dialog has been cancelled, so the listener can react to it being gone.
    listener.onCancel(this);
  }

  public abstract static class BindingListener<T> {
    public abstract void onShow(DialogInterface dialog, T binding);

    public void onCancel(DialogInterface dialog) {
    }
  }
}
