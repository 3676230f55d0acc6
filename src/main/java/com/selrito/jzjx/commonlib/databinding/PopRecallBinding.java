/*
 * Wraps the pop_recall layout, whose FrameLayout root has no bound children, so the binding only
 * exposes that root through getRoot.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.commonlib.R;

public final class PopRecallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private PopRecallBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopRecallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopRecallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation keeps the root unattached so bind receives it; parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.pop_recall, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopRecallBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is bind's only validation and reports the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    return new PopRecallBinding((FrameLayout) rootView);
  }
}
