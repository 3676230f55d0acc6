/*
 * Inflates or binds the item_live_class layout, whose root is a FrameLayout, and keeps references
 * to its four required children: a button-like TextView, an ImageView and two TextViews. Both
 * inflate methods create the tree from R.layout.item_live_class and finish in bind. bind checks
 * that every child exists before constructing the object, so each public field is non-null in any
 * instance. A missing child makes bind throw instead of returning a partial binding.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemLiveClassBinding implements ViewBinding {
  /**
   * Only getRoot reads this. The field's type matches the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemLiveBtn;

  @NonNull
  public final ImageView itemLiveImg;

  @NonNull
  public final TextView itemLiveName;

  @NonNull
  public final TextView itemLiveTime;

  /**
   * Only bind calls this private constructor, and it passes children it has already checked for
   * null.
   */
  private ItemLiveClassBinding(@NonNull FrameLayout rootView, @NonNull TextView itemLiveBtn,
      @NonNull ImageView itemLiveImg, @NonNull TextView itemLiveName,
      @NonNull TextView itemLiveTime) {
    this.rootView = rootView;
    this.itemLiveBtn = itemLiveBtn;
    this.itemLiveImg = itemLiveImg;
    this.itemLiveName = itemLiveName;
    this.itemLiveTime = itemLiveTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClassBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root is not attached and has no parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent false to the inflater still uses the parent to size LayoutParams. The
    // explicit addView below then attaches only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_live_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClassBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so after a break, id names the child that failed. For example,
    // if itemLiveBtn and itemLiveImg exist but itemLiveName does not, the error reports
    // itemLiveName, and itemLiveTime is never looked up.
    missingId: {
      id = R.id.itemLiveBtn;
      TextView itemLiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveBtn == null) {
        break missingId;
      }

      id = R.id.itemLiveImg;
      ImageView itemLiveImg = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveImg == null) {
        break missingId;
      }

      id = R.id.itemLiveName;
      TextView itemLiveName = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveName == null) {
        break missingId;
      }

      id = R.id.itemLiveTime;
      TextView itemLiveTime = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveTime == null) {
        break missingId;
      }

      // Reached only when all four children were found. A root that is not a FrameLayout throws
      // ClassCastException here.
      return new ItemLiveClassBinding((FrameLayout) rootView, itemLiveBtn, itemLiveImg, itemLiveName,
          itemLiveTime);
    }
    // getResourceName gives the readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
