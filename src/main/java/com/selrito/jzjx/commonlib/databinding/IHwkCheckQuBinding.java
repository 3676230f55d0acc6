/*
 * Wraps the i_hwk_check_qu layout, whose root is a LinearLayoutCompat holding the TextView
 * quNumber; inflate inflates the layout and passes the root to bind, which finds quNumber by id or
 * throws.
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

public final class IHwkCheckQuBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView quNumber;

  private IHwkCheckQuBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView quNumber) {
    this.rootView = rootView;
    this.quNumber = quNumber;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IHwkCheckQuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IHwkCheckQuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent supply layout parameters, and addView below
    // attaches the view, which needs a non-null parent.
    View root = inflater.inflate(R.layout.i_hwk_check_qu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IHwkCheckQuBinding bind(@NonNull View rootView) {
    int id = R.id.quNumber;
    // With a single child to find, no labeled block is needed: the missing case throws at once
    // with the resource name of quNumber.
    TextView quNumber = ViewBindings.findChildViewById(rootView, id);
    if (quNumber == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casting requires the root itself to be a LinearLayoutCompat.
    return new IHwkCheckQuBinding((LinearLayoutCompat) rootView, quNumber);
  }
}
