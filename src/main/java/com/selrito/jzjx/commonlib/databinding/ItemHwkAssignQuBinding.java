/*
 * Binds the item_hwk_assign_qu layout: a LinearLayoutCompat root holding two ComposeViews and an
 * HwkQuWebView. bind looks up the three children by ID. The hwkQuRoot field is the root view
 * itself rather than a looked-up child, so hwkQuRoot and getRoot return the same object. Instances
 * come only from bind, either directly or through inflate.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.HwkQuWebView;

public final class ItemHwkAssignQuBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ComposeView hwkQuBottomCompose;

  /**
   * Same reference as rootView. It is assigned from the root cast in bind, not found by lookup.
   */
  @NonNull
  public final LinearLayoutCompat hwkQuRoot;

  @NonNull
  public final ComposeView hwkQuTopCompose;

  @NonNull
  public final HwkQuWebView hwkQuWeb;

  private ItemHwkAssignQuBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ComposeView hwkQuBottomCompose, @NonNull LinearLayoutCompat hwkQuRoot,
      @NonNull ComposeView hwkQuTopCompose, @NonNull HwkQuWebView hwkQuWeb) {
    this.rootView = rootView;
    this.hwkQuBottomCompose = hwkQuBottomCompose;
    this.hwkQuRoot = hwkQuRoot;
    this.hwkQuTopCompose = hwkQuTopCompose;
    this.hwkQuWeb = hwkQuWeb;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkAssignQuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkAssignQuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_hwk_assign_qu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkAssignQuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go hwkQuBottomCompose, hwkQuTopCompose, then hwkQuWeb. The first missing one ends
    // the block with id set to its ID.
    missingId: {
      id = R.id.hwkQuBottomCompose;
      ComposeView hwkQuBottomCompose = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuBottomCompose == null) {
        break missingId;
      }

      // The root view is used directly for hwkQuRoot, so it is cast rather than searched for. If
      // the root is not a LinearLayoutCompat, this cast throws ClassCastException before the
      // remaining lookups run.
      LinearLayoutCompat hwkQuRoot = (LinearLayoutCompat) rootView;

      id = R.id.hwkQuTopCompose;
      ComposeView hwkQuTopCompose = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuTopCompose == null) {
        break missingId;
      }

      id = R.id.hwkQuWeb;
      HwkQuWebView hwkQuWeb = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuWeb == null) {
        break missingId;
      }

      return new ItemHwkAssignQuBinding((LinearLayoutCompat) rootView, hwkQuBottomCompose,
          hwkQuRoot, hwkQuTopCompose, hwkQuWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
