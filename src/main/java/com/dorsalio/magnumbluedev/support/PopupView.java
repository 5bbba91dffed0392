/*
 * A FrameLayout that hosts named popups. addPopup registers a layout and an optional listener
 * under a name. show inflates that layout into this view and lets the listener fill its binding,
 * and close removes every popup at once.
 */
package com.dorsalio.magnumbluedev.support;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.HashMap;

public class PopupView extends FrameLayout {

  private final HashMap<String, Integer>         layouts   = new HashMap<>();
  private final HashMap<String, ShowListener<?>> listeners = new HashMap<>();

  public PopupView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void addPopup(String name, int layout, ShowListener<?> listener) {
    layouts.put(name, layout);
    listeners.put(name, listener);
  }

  @SuppressWarnings("unchecked")
  public void show(String name) {
    // attachToParent true stacks each shown popup on top of any already open. The name must have
    // been added first, since layouts.get returns null for an unknown name.
    final ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), layouts.get(name), this, true);
    // The unchecked cast holds only if the listener registered under this name expects this
    // layout's binding class.
    final ShowListener<ViewDataBinding> listener = (ShowListener<ViewDataBinding>) listeners.get(name);
    if (null != listener) {
      listener.onShow(binding);
    }
  }

  public void close() {
    removeAllViews();
  }

  public interface ShowListener<T> {
    void onShow(T binding);
  }
}
