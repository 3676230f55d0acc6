/*
 * Binds the second level of the target list row: inflate builds the layout, and bind looks up
 * target2Check and then target2Name under its LinearLayoutCompat root. The binding is created only
 * when both views are found. Otherwise bind throws a NullPointerException that names the first
 * missing id.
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

public final class ItemHwkTarget2Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView target2Check;

  @NonNull
  public final TextView target2Name;

  /**
   * Private, so each instance comes from bind with both views present.
   */
  private ItemHwkTarget2Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView target2Check, @NonNull TextView target2Name) {
    this.rootView = rootView;
    this.target2Check = target2Check;
    this.target2Name = target2Name;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkTarget2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkTarget2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching is a separate step below.
    View root = inflater.inflate(R.layout.item_hwk_target_2, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkTarget2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A break out of this block skips the return, so the throw only runs after a failed lookup,
    // with that lookup's id still in id.
    missingId: {
      id = R.id.target2Check;
      ImageView target2Check = ViewBindings.findChildViewById(rootView, id);
      if (target2Check == null) {
        break missingId;
      }

      id = R.id.target2Name;
      TextView target2Name = ViewBindings.findChildViewById(rootView, id);
      if (target2Name == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat throws ClassCastException here.
      return new ItemHwkTarget2Binding((LinearLayoutCompat) rootView, target2Check, target2Name);
    }
    // Example: if target2Check is absent, id is R.id.target2Check, the message ends in
    // id/target2Check, and target2Name is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
