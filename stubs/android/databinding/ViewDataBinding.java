// Stand-in for the data-binding runtime, which no registry serves: a layout's binding.
package android.databinding;

import android.view.View;

/**
 * Keeps only the root view.
 */
public abstract class ViewDataBinding {

  View root;

  public View getRoot() {
    return root;
  }
}
