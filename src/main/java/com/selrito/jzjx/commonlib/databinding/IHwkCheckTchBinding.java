/*
 * Holds typed references to the i_hwk_check_tch layout: a LinearLayoutCompat root with the
 * ImageView tchCheck and the TextView tchName. The inflate overloads inflate the layout and pass
 * its root to bind, which finds the two children by id, tchCheck first, and throws naming the
 * first one absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class IHwkCheckTchBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView tchCheck;

  @NonNull
  public final TextView tchName;

  private IHwkCheckTchBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView tchCheck,
      @NonNull TextView tchName) {
    this.rootView = rootView;
    this.tchCheck = tchCheck;
    this.tchName = tchName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IHwkCheckTchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IHwkCheckTchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and the manual addView just after needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.i_hwk_check_tch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IHwkCheckTchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Because id is set before each lookup, if both children are missing the message names only
    // tchCheck, the first one checked.
    missingId: {
      id = R.id.tchCheck;
      ImageView tchCheck = ViewBindings.findChildViewById(rootView, id);
      if (tchCheck == null) {
        break missingId;
      }

      id = R.id.tchName;
      TextView tchName = ViewBindings.findChildViewById(rootView, id);
      if (tchName == null) {
        break missingId;
      }

      // The root must itself be a LinearLayoutCompat or this cast throws.
      return new IHwkCheckTchBinding((LinearLayoutCompat) rootView, tchCheck, tchName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
