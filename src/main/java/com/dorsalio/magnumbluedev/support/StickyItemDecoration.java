/*
 * An ItemDecoration used for its per-frame onDrawOver callback: each draw passes the list's
 * vertical scroll offset to onScroll. The base onScroll moves the header up by that offset when
 * slide is set. onScroll is public and not final, so a subclass may override it.
 */
package com.dorsalio.magnumbluedev.support;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Reports the list's scroll offset on each frame; with slide, the header scrolls away.
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

  private final View    header;
  private final boolean slide;

  public StickyItemDecoration(View header, boolean slide) {
    this.header = header;
    this.slide = slide;
  }

  @Override
  public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    onScroll(parent.computeVerticalScrollOffset());
  }

  public void onScroll(float y) {
    if (slide) {
      // A 30 px scroll moves the header 30 px up, keeping it in step with the list content.
      header.setTranslationY(-y);
    }
  }
}
