/*
 * Binds the item_hwk_assign_qu_v2 layout, whose root is itself a ComposeView with no required
 * children. bind therefore does no ID lookups and cannot fail for a missing child.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.commonlib.R;

public final class ItemHwkAssignQuV2Binding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  /**
   * Same object as rootView, which getRoot also returns.
   */
  @NonNull
  public final ComposeView hwkQuV2Root;

  private ItemHwkAssignQuV2Binding(@NonNull ComposeView rootView,
      @NonNull ComposeView hwkQuV2Root) {
    this.rootView = rootView;
    this.hwkQuV2Root = hwkQuV2Root;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkAssignQuV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkAssignQuV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hwk_assign_qu_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkAssignQuV2Binding bind(@NonNull View rootView) {
    // Explicit null check despite @NonNull, so a null root fails here with the message rootView
    // rather than later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ComposeView throws ClassCastException here.
    ComposeView hwkQuV2Root = (ComposeView) rootView;

    return new ItemHwkAssignQuV2Binding((ComposeView) rootView, hwkQuV2Root);
  }
}
