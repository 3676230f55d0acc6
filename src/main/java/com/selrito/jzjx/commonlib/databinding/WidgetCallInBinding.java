/*
 * Inflates or wraps the widget_call_in layout and holds its ConstraintLayout root with five
 * children: three TextViews, an ImageView and a ShapeableImageView. The inflate overloads build
 * the view tree and pass the root to bind, which checks the children one at a time and either
 * builds the binding with all five set or throws naming the first id it could not find.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.R;

public final class WidgetCallInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callDesc;

  @NonNull
  public final ImageView callHangUp;

  /**
   * ShapeableImageView is the Material image view that can draw itself clipped to a shape.
   */
  @NonNull
  public final ShapeableImageView callHead;

  @NonNull
  public final TextView callHint;

  @NonNull
  public final TextView callName;

  private WidgetCallInBinding(@NonNull ConstraintLayout rootView, @NonNull TextView callDesc,
      @NonNull ImageView callHangUp, @NonNull ShapeableImageView callHead,
      @NonNull TextView callHint, @NonNull TextView callName) {
    this.rootView = rootView;
    this.callDesc = callDesc;
    this.callHangUp = callHangUp;
    this.callHead = callHead;
    this.callHint = callHint;
    this.callName = callName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCallInBinding inflate(@NonNull LayoutInflater inflater) {
    // A shorthand for inflate(inflater, null, false): no parent params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCallInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attach set to false gives the root layout params from parent without
    // adding it; addView below does the adding, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.widget_call_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCallInBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    missingId: {
      id = R.id.callDesc;
      TextView callDesc = ViewBindings.findChildViewById(rootView, id);
      if (callDesc == null) {
        break missingId;
      }

      id = R.id.callHangUp;
      ImageView callHangUp = ViewBindings.findChildViewById(rootView, id);
      if (callHangUp == null) {
        break missingId;
      }

      id = R.id.callHead;
      ShapeableImageView callHead = ViewBindings.findChildViewById(rootView, id);
      if (callHead == null) {
        break missingId;
      }

      id = R.id.callHint;
      TextView callHint = ViewBindings.findChildViewById(rootView, id);
      if (callHint == null) {
        break missingId;
      }

      id = R.id.callName;
      TextView callName = ViewBindings.findChildViewById(rootView, id);
      if (callName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new WidgetCallInBinding((ConstraintLayout) rootView, callDesc, callHangUp, callHead,
          callHint, callName);
    }
    // With callHint absent, id holds R.id.callHint here, so the error names callHint and callName
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
