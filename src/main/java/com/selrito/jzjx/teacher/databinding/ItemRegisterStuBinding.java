/*
 * Wraps the item_register_stu layout: a LinearLayoutCompat root with three TextViews for a name, a
 * number and a phone. The inflate overloads build the view tree and send its root to bind. bind
 * finds the three views by id in that order, throws at the first one missing, and otherwise
 * returns a binding that only holds references.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemRegisterStuBinding implements ViewBinding {
  /**
   * The LinearLayoutCompat root given to bind, returned by getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView registerStuName;

  @NonNull
  public final TextView registerStuNumber;

  @NonNull
  public final TextView registerStuPhone;

  private ItemRegisterStuBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView registerStuName, @NonNull TextView registerStuNumber,
      @NonNull TextView registerStuPhone) {
    this.rootView = rootView;
    this.registerStuName = registerStuName;
    this.registerStuNumber = registerStuNumber;
    this.registerStuPhone = registerStuPhone;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRegisterStuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and gets no container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRegisterStuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the layout root. A non-null parent still supplies
    // layout parameters, and attachment happens below.
    View root = inflater.inflate(R.layout.item_register_stu, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRegisterStuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is updated before each lookup, so a break carries the first missing view. For example, if
    // the number view is absent, the message names registerStuNumber and the phone view is never
    // looked up.
    missingId: {
      id = R.id.registerStuName;
      TextView registerStuName = ViewBindings.findChildViewById(rootView, id);
      if (registerStuName == null) {
        break missingId;
      }

      id = R.id.registerStuNumber;
      TextView registerStuNumber = ViewBindings.findChildViewById(rootView, id);
      if (registerStuNumber == null) {
        break missingId;
      }

      id = R.id.registerStuPhone;
      TextView registerStuPhone = ViewBindings.findChildViewById(rootView, id);
      if (registerStuPhone == null) {
        break missingId;
      }

      // Works only when the root is a LinearLayoutCompat; any other type makes the cast throw
      // ClassCastException.
      return new ItemRegisterStuBinding((LinearLayoutCompat) rootView, registerStuName,
          registerStuNumber, registerStuPhone);
    }
    // Only reached after a break. The id's resource name makes the error message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
