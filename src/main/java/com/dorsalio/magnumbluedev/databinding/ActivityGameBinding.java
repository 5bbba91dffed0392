/*
 * Binding for the game screen: the TileView board, title, best, end and score texts, progress bar,
 * and start and resume views.
 */
package com.dorsalio.magnumbluedev.databinding;

import android.databinding.ViewDataBinding;

public class ActivityGameBinding extends ViewDataBinding {
  public com.dorsalio.magnumbluedev.support.TileView tileView;
  public android.widget.TextView title, best, endView, scoreView;
  public android.widget.ProgressBar progress;
  public android.view.View startView, resumeView, resume;
}
