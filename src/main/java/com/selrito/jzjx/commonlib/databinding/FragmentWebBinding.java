/*
 * Binds the fragment_web layout, whose only bound view is its FrameLayout root. bind looks up no
 * children: it checks the root for null and uses it both as the root and as webContainer.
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

public final class FragmentWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout webContainer;

  private FragmentWebBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // The only check in bind, since there is no child lookup that could fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // webContainer is the root view itself, so both fields reference the same FrameLayout; the
    // root must be a FrameLayout or this cast throws.
    FrameLayout webContainer = (FrameLayout) rootView;

    return new FragmentWebBinding((FrameLayout) rootView, webContainer);
  }
}
