/*
 * Binds the dialog_logout layout, rooted in a ConstraintLayout, to an ImageView logoutBtnCancel
 * and a TextView logoutBtnOk. Callers either use inflate, which loads the layout and then calls
 * bind, or call bind directly on a view tree they already have. Both paths end in the same id
 * checks.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DialogLogoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logoutBtnCancel;

  @NonNull
  public final TextView logoutBtnOk;

  private DialogLogoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView logoutBtnCancel, @NonNull TextView logoutBtnOk) {
    this.rootView = rootView;
    this.logoutBtnCancel = logoutBtnCancel;
    this.logoutBtnOk = logoutBtnOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root rather than the parent. bind needs
    // this, because it looks up children under this root.
    View root = inflater.inflate(R.layout.dialog_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      // Each id is assigned before its lookup, so on a break id names the view that was just found
      // missing.
      id = R.id.logoutBtnCancel;
      ImageView logoutBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (logoutBtnCancel == null) {
        break missingId;
      }

      id = R.id.logoutBtnOk;
      TextView logoutBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (logoutBtnOk == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new DialogLogoutBinding((ConstraintLayout) rootView, logoutBtnCancel, logoutBtnOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
