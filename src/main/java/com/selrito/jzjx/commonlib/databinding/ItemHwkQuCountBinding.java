/*
 * Binds a question count row: inflate builds the layout and passes its root to bind. bind looks up
 * hwkQuCount, hwkQuDel and hwkQuName in that order under a LinearLayoutCompat root. It returns a
 * binding only when all three exist; otherwise it throws and names the first id that was not
 * found.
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

public final class ItemHwkQuCountBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkQuCount;

  @NonNull
  public final ImageView hwkQuDel;

  @NonNull
  public final TextView hwkQuName;

  /**
   * Private, so every instance comes from bind with all three child views present.
   */
  private ItemHwkQuCountBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView hwkQuCount,
      @NonNull ImageView hwkQuDel, @NonNull TextView hwkQuName) {
    this.rootView = rootView;
    this.hwkQuCount = hwkQuCount;
    this.hwkQuDel = hwkQuDel;
    this.hwkQuName = hwkQuName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkQuCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkQuCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attachToParent decides separately whether the root is
    // added to it.
    View root = inflater.inflate(R.layout.item_hwk_qu_count, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkQuCountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block, skipping the return and leaving id set to the
    // view that was not found.
    missingId: {
      id = R.id.hwkQuCount;
      TextView hwkQuCount = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuCount == null) {
        break missingId;
      }

      id = R.id.hwkQuDel;
      // The lookup's type comes from this assignment, so a view with this id that is not an
      // ImageView throws ClassCastException.
      ImageView hwkQuDel = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuDel == null) {
        break missingId;
      }

      id = R.id.hwkQuName;
      TextView hwkQuName = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuName == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a LinearLayoutCompat or the
      // cast throws.
      return new ItemHwkQuCountBinding((LinearLayoutCompat) rootView, hwkQuCount, hwkQuDel,
          hwkQuName);
    }
    // Example: if hwkQuDel is missing, hwkQuCount was found, id is R.id.hwkQuDel, the message ends
    // in id/hwkQuDel, and hwkQuName is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
