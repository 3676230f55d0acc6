/*
 * Gives typed access to the views of the i_hwk_assign_tch_dialog layout: a FrameLayout root, the
 * TextView assignName and the ImageView assignTchDel. The inflate overloads inflate that layout
 * and delegate to bind, which resolves both children by id in a fixed order and throws on the
 * first one it cannot find.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class IHwkAssignTchDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView assignName;

  @NonNull
  public final ImageView assignTchDel;

  private IHwkAssignTchDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView assignName,
      @NonNull ImageView assignTchDel) {
    this.rootView = rootView;
    this.assignName = assignName;
    this.assignTchDel = assignTchDel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IHwkAssignTchDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IHwkAssignTchDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only, and the view is added to it by hand just
    // after, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.i_hwk_assign_tch_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IHwkAssignTchDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // For example, if assignName is found but assignTchDel is not, id holds R.id.assignTchDel on
    // leaving the block, and the message ends with that id's full resource name.
    missingId: {
      id = R.id.assignName;
      TextView assignName = ViewBindings.findChildViewById(rootView, id);
      if (assignName == null) {
        break missingId;
      }

      id = R.id.assignTchDel;
      ImageView assignTchDel = ViewBindings.findChildViewById(rootView, id);
      if (assignTchDel == null) {
        break missingId;
      }

      return new IHwkAssignTchDialogBinding((FrameLayout) rootView, assignName, assignTchDel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
