/*
 * Binds the first level of the target list row: inflate builds the layout and passes its root to
 * bind. bind looks up target1Arrow, target1Check, target1Info and target1Name, in that order,
 * under a LinearLayoutCompat root. It stores them as public final fields only when all four are
 * present. If any is missing, bind throws on the first one and names its id.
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

public final class ItemHwkTarget1Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView target1Arrow;

  @NonNull
  public final ImageView target1Check;

  @NonNull
  public final TextView target1Info;

  @NonNull
  public final TextView target1Name;

  /**
   * Private, so each instance comes from bind with all four child views found.
   */
  private ItemHwkTarget1Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView target1Arrow, @NonNull ImageView target1Check,
      @NonNull TextView target1Info, @NonNull TextView target1Name) {
    this.rootView = rootView;
    this.target1Arrow = target1Arrow;
    this.target1Check = target1Check;
    this.target1Info = target1Info;
    this.target1Name = target1Name;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkTarget1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkTarget1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without attaching; attaching happens below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_hwk_target_1, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkTarget1Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block past the return, leaving id set to the view that
    // was not found.
    missingId: {
      id = R.id.target1Arrow;
      ImageView target1Arrow = ViewBindings.findChildViewById(rootView, id);
      if (target1Arrow == null) {
        break missingId;
      }

      id = R.id.target1Check;
      // The lookup's type comes from this assignment, so a view with this id that is not an
      // ImageView throws ClassCastException.
      ImageView target1Check = ViewBindings.findChildViewById(rootView, id);
      if (target1Check == null) {
        break missingId;
      }

      id = R.id.target1Info;
      TextView target1Info = ViewBindings.findChildViewById(rootView, id);
      if (target1Info == null) {
        break missingId;
      }

      id = R.id.target1Name;
      TextView target1Name = ViewBindings.findChildViewById(rootView, id);
      if (target1Name == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a root that is not a LinearLayoutCompat
      // throws ClassCastException.
      return new ItemHwkTarget1Binding((LinearLayoutCompat) rootView, target1Arrow, target1Check,
          target1Info, target1Name);
    }
    // Example: if target1Info is missing, the two ImageViews were found, id is R.id.target1Info,
    // the message ends in id/target1Info, and target1Name is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
