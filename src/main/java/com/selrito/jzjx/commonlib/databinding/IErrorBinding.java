/*
 * Holds typed references to the views of the i_error layout: a ConstraintLayout root, the TextView
 * errDesc and the ImageView errImg. Both inflate overloads inflate the layout and pass its root to
 * bind, which looks up each child by id and either builds the binding or throws, naming the first
 * id it could not find.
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

public final class IErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errDesc;

  @NonNull
  public final ImageView errImg;

  private IErrorBinding(@NonNull ConstraintLayout rootView, @NonNull TextView errDesc,
      @NonNull ImageView errImg) {
    this.rootView = rootView;
    this.errDesc = errDesc;
    this.errImg = errImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false means the parent only supplies layout parameters here, and the attach happens
    // on the next lines, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.i_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IErrorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.errDesc;
      TextView errDesc = ViewBindings.findChildViewById(rootView, id);
      if (errDesc == null) {
        break missingId;
      }

      id = R.id.errImg;
      ImageView errImg = ViewBindings.findChildViewById(rootView, id);
      if (errImg == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of any other view type fails here with a
      // ClassCastException.
      return new IErrorBinding((ConstraintLayout) rootView, errDesc, errImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
