/*
 * Binds a spinner item: inflate builds the layout, and bind looks up name and then splitLine under
 * a LinearLayoutCompat root. The binding is created only when both text views are found. Otherwise
 * bind throws a NullPointerException that carries the resource name of the first missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemSelectSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView splitLine;

  /**
   * Private, so each instance comes from bind with both views present.
   */
  private ItemSelectSpinnerBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView name,
      @NonNull TextView splitLine) {
    this.rootView = rootView;
    this.name = name;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; whether the root is added to it is decided below.
    View root = inflater.inflate(R.layout.item_select_spinner, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectSpinnerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A break out of this block skips the return, so the throw runs only after a failed lookup,
    // while id still holds that lookup's value.
    missingId: {
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.splitLine;
      TextView splitLine = ViewBindings.findChildViewById(rootView, id);
      if (splitLine == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; a root that is not a LinearLayoutCompat throws
      // ClassCastException.
      return new ItemSelectSpinnerBinding((LinearLayoutCompat) rootView, name, splitLine);
    }
    // Example: if name is found but splitLine is missing, id is R.id.splitLine when the break
    // runs, and the message ends in id/splitLine.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
