/*
 * Binding for the loading popup; it exposes no views.
 */
package com.dorsalio.magnumbluedev.databinding;

import android.databinding.ViewDataBinding;

public class PopupLoadingBinding extends ViewDataBinding {
}
