/*
 * Holds typed references to the views of the dialog_exit_live layout: a FrameLayout root with a
 * cancel TextView and an OK TextView. Both inflate overloads build the root and pass it to bind,
 * so every instance comes out of bind. bind resolves the two children by id and constructs the
 * binding only when both exist.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DialogExitLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dialogExitBtnCancel;

  @NonNull
  public final TextView dialogExitBtnOK;

  private DialogExitLiveBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dialogExitBtnCancel, @NonNull TextView dialogExitBtnOK) {
    this.rootView = rootView;
    this.dialogExitBtnCancel = dialogExitBtnCancel;
    this.dialogExitBtnOK = dialogExitBtnOK;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can build the root's layout params from it
    // without adding it; the addView below does the attaching, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_exit_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitLiveBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.dialogExitBtnCancel;
      TextView dialogExitBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogExitBtnCancel == null) {
        break missingId;
      }

      id = R.id.dialogExitBtnOK;
      TextView dialogExitBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (dialogExitBtnOK == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
      return new DialogExitLiveBinding((FrameLayout) rootView, dialogExitBtnCancel, dialogExitBtnOK);
    }
    // Example: if only dialogExitBtnOK is absent, id holds R.id.dialogExitBtnOK and the message
    // ends with its full name in package:id/dialogExitBtnOK form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
