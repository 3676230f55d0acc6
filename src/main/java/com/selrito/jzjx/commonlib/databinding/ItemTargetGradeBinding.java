/*
 * Wraps the item_target_grade layout, whose root is itself a single TextView, so callers get that
 * view through a typed field. Both inflate overloads end in bind, which null-checks the root and
 * casts it.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.commonlib.R;

public final class ItemTargetGradeBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView gradeName;

  private ItemTargetGradeBinding(@NonNull TextView rootView, @NonNull TextView gradeName) {
    this.rootView = rootView;
    this.gradeName = gradeName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTargetGradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTargetGradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that suit it, while attachToParent is
    // kept false here so the inflated root, not parent, is what bind receives.
    View root = inflater.inflate(R.layout.item_target_grade, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTargetGradeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed: gradeName is the root itself, so both fields hold the same
    // object, and a root that is not a TextView throws ClassCastException here.
    TextView gradeName = (TextView) rootView;

    return new ItemTargetGradeBinding((TextView) rootView, gradeName);
  }
}
