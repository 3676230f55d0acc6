/*
 * Binds the item_practice_center layout: a FrameLayout root holding the fbBtn, lxType, timeTxt and
 * title TextViews. inflate builds the tree and passes it to bind. bind resolves the four children
 * in that order and stops at the first gap. Only a layout with all four yields an instance, and
 * its fields stay fixed for its lifetime.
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

public final class ItemPracticeCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView fbBtn;

  @NonNull
  public final TextView lxType;

  @NonNull
  public final TextView timeTxt;

  @NonNull
  public final TextView title;

  private ItemPracticeCenterBinding(@NonNull FrameLayout rootView, @NonNull TextView fbBtn,
      @NonNull TextView lxType, @NonNull TextView timeTxt, @NonNull TextView title) {
    this.rootView = rootView;
    this.fbBtn = fbBtn;
    this.lxType = lxType;
    this.timeTxt = timeTxt;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPracticeCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false the returned root is detached and the caller adds it; with true the
   * root is added to parent before binding, so parent must not be null.
   */
  @NonNull
  public static ItemPracticeCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_practice_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPracticeCenterBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    // The order of lookups decides the report: if both timeTxt and title are missing, the break at
    // timeTxt fires first and the exception names timeTxt.
    missingId: {
      id = R.id.fbBtn;
      TextView fbBtn = ViewBindings.findChildViewById(rootView, id);
      if (fbBtn == null) {
        break missingId;
      }

      id = R.id.lxType;
      TextView lxType = ViewBindings.findChildViewById(rootView, id);
      if (lxType == null) {
        break missingId;
      }

      id = R.id.timeTxt;
      TextView timeTxt = ViewBindings.findChildViewById(rootView, id);
      if (timeTxt == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all four lookups
      // have passed.
      return new ItemPracticeCenterBinding((FrameLayout) rootView, fbBtn, lxType, timeTxt, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
