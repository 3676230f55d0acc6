/*
 * Wraps a layout whose root is a single TextView. Views come either from inflate, which builds the
 * layout and passes its root on, or straight from bind, which checks the root, casts it and stores
 * it; both paths end in bind.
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

public final class ItemHwkFinish3Binding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Private, so every instance comes from bind after the root has passed the null check and the
   * cast.
   */
  private ItemHwkFinish3Binding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkFinish3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkFinish3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from parent
    // without attaching; attaching is left to the next step.
    View root = inflater.inflate(R.layout.item_hwk_finish_3, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; the one-argument inflate passes
      // null with false, so it never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkFinish3Binding bind(@NonNull View rootView) {
    // Stops a null root with a NullPointerException whose message is "rootView", before the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new ItemHwkFinish3Binding((TextView) rootView);
  }
}
