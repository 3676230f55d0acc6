/*
 * Wraps the d_hwk_assign_tch layout, which has a FrameLayout root, two TextViews and a
 * RecyclerView. The inflate overloads build the tree and pass it to bind; bind checks the three
 * ids in order and constructs the binding only when all are present, otherwise throwing with the
 * name of the first missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DHwkAssignTchBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot and typed as FrameLayout to match the cast in
   * bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tchBtnCancel;

  @NonNull
  public final TextView tchBtnOk;

  @NonNull
  public final RecyclerView tchRV;

  private DHwkAssignTchBinding(@NonNull FrameLayout rootView, @NonNull TextView tchBtnCancel,
      @NonNull TextView tchBtnOk, @NonNull RecyclerView tchRV) {
    this.rootView = rootView;
    this.tchBtnCancel = tchBtnCancel;
    this.tchBtnOk = tchBtnOk;
    this.tchRV = tchRV;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DHwkAssignTchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DHwkAssignTchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflate so the call returns the layout root; the manual addView
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.d_hwk_assign_tch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DHwkAssignTchBinding bind(@NonNull View rootView) {
    // The value left here after a break is the first id that could not be found.
    int id;
    missingId: {
      id = R.id.tchBtnCancel;
      TextView tchBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tchBtnCancel == null) {
        break missingId;
      }

      id = R.id.tchBtnOk;
      TextView tchBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tchBtnOk == null) {
        break missingId;
      }

      id = R.id.tchRV;
      RecyclerView tchRV = ViewBindings.findChildViewById(rootView, id);
      if (tchRV == null) {
        break missingId;
      }

      // Requires the layout root to be a FrameLayout; a different root type fails the cast.
      return new DHwkAssignTchBinding((FrameLayout) rootView, tchBtnCancel, tchBtnOk, tchRV);
    }
    // Example: if tchBtnOk is missing, tchRV is never searched and the message ends with the full
    // resource name of tchBtnOk.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
