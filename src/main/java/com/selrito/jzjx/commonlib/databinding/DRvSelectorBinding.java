/*
 * Exposes the d_rv_selector layout as typed fields: a LinearLayoutCompat root, two TextView
 * buttons, an ImageView, a RecyclerView and a TextView title. inflate creates the view tree and
 * passes it to bind, which looks up the five ids in turn. Only when every lookup succeeds does
 * bind call the private constructor; the first failure ends in a NullPointerException naming that
 * id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DRvSelectorBinding implements ViewBinding {
  /**
   * Layout root, reachable only through getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final RecyclerView selectorRV;

  @NonNull
  public final TextView selectorTitle;

  private DRvSelectorBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView btnCancel,
      @NonNull ImageView btnClose, @NonNull TextView btnOK, @NonNull RecyclerView selectorRV,
      @NonNull TextView selectorTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnOK = btnOK;
    this.selectorRV = selectorRV;
    this.selectorTitle = selectorTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DRvSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so its own layout_ attributes are not applied until a
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DRvSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps the inflater from attaching so the returned view is the layout root; the manual attach
    // below needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.d_rv_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DRvSelectorBinding bind(@NonNull View rootView) {
    // Holds the id currently being checked; the failure path reads it to build the message.
    int id;
    missingId: {
      // Lookups go btnCancel, btnClose, btnOK, selectorRV, selectorTitle; any absent view ends the
      // block before the later ones are tried.
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.selectorRV;
      RecyclerView selectorRV = ViewBindings.findChildViewById(rootView, id);
      if (selectorRV == null) {
        break missingId;
      }

      id = R.id.selectorTitle;
      TextView selectorTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectorTitle == null) {
        break missingId;
      }

      // Requires a LinearLayoutCompat as the layout root, otherwise ClassCastException.
      return new DRvSelectorBinding((LinearLayoutCompat) rootView, btnCancel, btnClose, btnOK,
          selectorRV, selectorTitle);
    }
    // Example: with btnClose missing, the message ends with its full package:id/btnClose resource
    // name and btnOK is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
