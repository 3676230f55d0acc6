/*
 * Binds a search history row: inflate builds the layout, and bind looks up deleteBtn and then
 * searchName under a plain LinearLayout root. The binding is created only when both views exist.
 * Otherwise bind throws a NullPointerException that names the first missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemSearchHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView deleteBtn;

  @NonNull
  public final TextView searchName;

  /**
   * Private, so each instance comes from bind with both views present.
   */
  private ItemSearchHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView deleteBtn, @NonNull TextView searchName) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.searchName = searchName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params without attaching it; attaching happens below only
    // on request.
    View root = inflater.inflate(R.layout.item_search_history, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks past the return to the throw, with id still set to the view that
    // was not found.
    missingId: {
      id = R.id.deleteBtn;
      // The lookup's type comes from this assignment, so a view with this id that is not an
      // AppCompatImageView throws ClassCastException.
      AppCompatImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.searchName;
      TextView searchName = ViewBindings.findChildViewById(rootView, id);
      if (searchName == null) {
        break missingId;
      }

      // The root must be an android.widget.LinearLayout; any other type throws ClassCastException.
      return new ItemSearchHistoryBinding((LinearLayout) rootView, deleteBtn, searchName);
    }
    // Example: if deleteBtn is missing, id is R.id.deleteBtn, the message ends in id/deleteBtn,
    // and searchName is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
