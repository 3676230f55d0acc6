/*
 * Binds the item_sub_qu_check layout: three TextViews under a LinearLayoutCompat root, exposed as
 * final fields. inflate produces the views from the layout and passes the root to bind. bind
 * checks the three ids in order (action, count, order) and throws on the first one not found.
 * Otherwise it builds a binding that keeps only references.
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

public final class ItemSubQuCheckBinding implements ViewBinding {
  /**
   * The LinearLayoutCompat root that bind received; getRoot returns it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkCheckAction;

  @NonNull
  public final TextView hwkCheckCount;

  @NonNull
  public final TextView hwkCheckOrder;

  private ItemSubQuCheckBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkCheckAction, @NonNull TextView hwkCheckCount,
      @NonNull TextView hwkCheckOrder) {
    this.rootView = rootView;
    this.hwkCheckAction = hwkCheckAction;
    this.hwkCheckCount = hwkCheckCount;
    this.hwkCheckOrder = hwkCheckOrder;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubQuCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for a detached root with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubQuCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return this layout's root, while a non-null parent still
    // contributes layout parameters. addView below does the attaching.
    View root = inflater.inflate(R.layout.item_sub_qu_check, parent, false);
    // A null parent with attachToParent true causes a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubQuCheckBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id is recorded before its lookup, so a break leaves id naming the first view that is
    // absent.
    missingId: {
      id = R.id.hwkCheckAction;
      TextView hwkCheckAction = ViewBindings.findChildViewById(rootView, id);
      if (hwkCheckAction == null) {
        break missingId;
      }

      id = R.id.hwkCheckCount;
      TextView hwkCheckCount = ViewBindings.findChildViewById(rootView, id);
      if (hwkCheckCount == null) {
        break missingId;
      }

      id = R.id.hwkCheckOrder;
      TextView hwkCheckOrder = ViewBindings.findChildViewById(rootView, id);
      if (hwkCheckOrder == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a LinearLayoutCompat.
      return new ItemSubQuCheckBinding((LinearLayoutCompat) rootView, hwkCheckAction, hwkCheckCount,
          hwkCheckOrder);
    }
    // Turns the failing id into its resource name and throws it in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
