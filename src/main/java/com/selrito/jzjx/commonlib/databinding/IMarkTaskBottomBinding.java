/*
 * Holds the FrameLayout root of R.layout.i_mark_task_bottom and nothing else; inflate builds the
 * tree and bind only checks and casts the root, with no child lookups.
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

public final class IMarkTaskBottomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private IMarkTaskBottomBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IMarkTaskBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IMarkTaskBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView call below does, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.i_mark_task_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IMarkTaskBottomBinding bind(@NonNull View rootView) {
    // With no children to look up, the only failures are a null root, reported as an NPE carrying
    // the text rootView, and a non-FrameLayout root, which throws ClassCastException on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IMarkTaskBottomBinding((FrameLayout) rootView);
  }
}
