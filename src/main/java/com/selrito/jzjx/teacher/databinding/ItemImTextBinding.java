/*
 * Maps the item_im_text layout into typed fields: a FrameLayout root with In and Out TextViews,
 * each wrapped in a LinearLayoutCompat group. The inflate overloads produce the view tree and
 * route its root into bind. bind resolves the four children in a fixed order, throws on the first
 * one missing, and otherwise returns the finished binding. The binding never changes the views it
 * holds.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemImTextBinding implements ViewBinding {
  /**
   * The root that bind received, cast to FrameLayout; getRoot exposes it for adding to a parent or
   * using as an item view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView imTextIn;

  @NonNull
  public final LinearLayoutCompat imTextInGroup;

  @NonNull
  public final TextView imTextOut;

  @NonNull
  public final LinearLayoutCompat imTextOutGroup;

  private ItemImTextBinding(@NonNull FrameLayout rootView, @NonNull TextView imTextIn,
      @NonNull LinearLayoutCompat imTextInGroup, @NonNull TextView imTextOut,
      @NonNull LinearLayoutCompat imTextOutGroup) {
    this.rootView = rootView;
    this.imTextIn = imTextIn;
    this.imTextInGroup = imTextInGroup;
    this.imTextOut = imTextOut;
    this.imTextOutGroup = imTextOutGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because of the false flag, the returned view is the layout root, and a non-null parent only
    // contributes layout parameters. The explicit addView below handles attachment.
    View root = inflater.inflate(R.layout.item_im_text, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Setting id before each lookup means a break leaves id on the first missing view, checked in
    // the order imTextIn, imTextInGroup, imTextOut, imTextOutGroup.
    missingId: {
      id = R.id.imTextIn;
      TextView imTextIn = ViewBindings.findChildViewById(rootView, id);
      if (imTextIn == null) {
        break missingId;
      }

      id = R.id.imTextInGroup;
      LinearLayoutCompat imTextInGroup = ViewBindings.findChildViewById(rootView, id);
      if (imTextInGroup == null) {
        break missingId;
      }

      id = R.id.imTextOut;
      TextView imTextOut = ViewBindings.findChildViewById(rootView, id);
      if (imTextOut == null) {
        break missingId;
      }

      id = R.id.imTextOutGroup;
      LinearLayoutCompat imTextOutGroup = ViewBindings.findChildViewById(rootView, id);
      if (imTextOutGroup == null) {
        break missingId;
      }

      // ClassCastException is thrown here if the root view is not a FrameLayout.
      return new ItemImTextBinding((FrameLayout) rootView, imTextIn, imTextInGroup, imTextOut,
          imTextOutGroup);
    }
    // Only reachable through a break; the failing id is rendered as its resource name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
