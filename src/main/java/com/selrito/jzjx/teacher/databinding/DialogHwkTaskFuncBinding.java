/*
 * Binds the dialog_hwk_task_func layout, whose root is a FrameLayout holding three TextViews. The
 * inflate overloads create the tree and defer to bind, which finds the three children by ID in
 * order and returns a binding only when all exist, otherwise throwing with the first missing ID.
 * getRoot returns the FrameLayout, the view a caller puts on screen.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class DialogHwkTaskFuncBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView hwkTaskAssign;

  @NonNull
  public final TextView hwkTaskDelete;

  @NonNull
  public final TextView hwkTaskSettings;

  /**
   * All three parameters are TextViews, so the order here and in the call in bind must match by
   * hand; the compiler cannot catch a swap.
   */
  private DialogHwkTaskFuncBinding(@NonNull FrameLayout rootView,
      @NonNull TextView hwkTaskAssign, @NonNull TextView hwkTaskDelete,
      @NonNull TextView hwkTaskSettings) {
    this.rootView = rootView;
    this.hwkTaskAssign = hwkTaskAssign;
    this.hwkTaskDelete = hwkTaskDelete;
    this.hwkTaskSettings = hwkTaskSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHwkTaskFuncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHwkTaskFuncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; the view is added below only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_hwk_task_func, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHwkTaskFuncBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be reported by name.
    int id;
    // Lookups stop at the first null; with hwkTaskDelete missing, hwkTaskAssign resolves, id holds
    // R.id.hwkTaskDelete, and hwkTaskSettings is never searched.
    missingId: {
      id = R.id.hwkTaskAssign;
      TextView hwkTaskAssign = ViewBindings.findChildViewById(rootView, id);
      if (hwkTaskAssign == null) {
        break missingId;
      }

      id = R.id.hwkTaskDelete;
      TextView hwkTaskDelete = ViewBindings.findChildViewById(rootView, id);
      if (hwkTaskDelete == null) {
        break missingId;
      }

      id = R.id.hwkTaskSettings;
      TextView hwkTaskSettings = ViewBindings.findChildViewById(rootView, id);
      if (hwkTaskSettings == null) {
        break missingId;
      }

      // The root must be a FrameLayout here, unlike the LinearLayoutCompat roots of the activity
      // bindings; any other type throws ClassCastException.
      return new DialogHwkTaskFuncBinding((FrameLayout) rootView, hwkTaskAssign, hwkTaskDelete,
          hwkTaskSettings);
    }
    // id still holds the ID that came back null, turned into its package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
