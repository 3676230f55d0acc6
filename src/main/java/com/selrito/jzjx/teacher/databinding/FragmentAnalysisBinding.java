/*
 * Wraps the FrameLayout root of fragment_analysis, which has no child views to expose. inflate
 * produces the root, and bind only checks it and casts it.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.teacher.R;

/**
 * Binding for R.layout.fragment_analysis whose root is a FrameLayout.
 */
public final class FragmentAnalysisBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentAnalysisBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the optional addView below is the only attach step; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnalysisBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast needs the layout's root to stay a FrameLayout; any other type throws
    // ClassCastException.
    return new FragmentAnalysisBinding((FrameLayout) rootView);
  }
}
