/*
 * Binds the item_live_class_v layout: a FrameLayout root holding three TextViews and an ImageView.
 * Both inflate paths end in bind. bind looks up itemLiveClsCount, itemLiveClsImg, itemLiveClsName
 * and itemLiveClsTime by id in that order. bind returns the holder only if all four are present;
 * otherwise it throws a NullPointerException with the first missing id. This layout shares three
 * ids with ItemLiveClassGBinding but has itemLiveClsTime in place of itemLiveClsPrice.
 */
package com.selrito.jzjx.commonlib.databinding;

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

import com.selrito.jzjx.commonlib.R;

public final class ItemLiveClassVBinding implements ViewBinding {
  /**
   * Private; callers get it through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemLiveClsCount;

  /**
   * A view under R.id.itemLiveClsImg that is not an ImageView makes the assignment in bind throw
   * ClassCastException.
   */
  @NonNull
  public final ImageView itemLiveClsImg;

  @NonNull
  public final TextView itemLiveClsName;

  @NonNull
  public final TextView itemLiveClsTime;

  private ItemLiveClassVBinding(@NonNull FrameLayout rootView,
      @NonNull TextView itemLiveClsCount, @NonNull ImageView itemLiveClsImg,
      @NonNull TextView itemLiveClsName, @NonNull TextView itemLiveClsTime) {
    this.rootView = rootView;
    this.itemLiveClsCount = itemLiveClsCount;
    this.itemLiveClsImg = itemLiveClsImg;
    this.itemLiveClsName = itemLiveClsName;
    this.itemLiveClsTime = itemLiveClsTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClassVBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so no parent layout params apply and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveClassVBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; if attachToParent is true the view is added with addView afterwards, so
    // parent must not be null.
    View root = inflater.inflate(R.layout.item_live_class_v, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClassVBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so that, after a break, it names the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.itemLiveClsCount;
      TextView itemLiveClsCount = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveClsCount == null) {
        break missingId;
      }

      id = R.id.itemLiveClsImg;
      ImageView itemLiveClsImg = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveClsImg == null) {
        break missingId;
      }

      id = R.id.itemLiveClsName;
      TextView itemLiveClsName = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveClsName == null) {
        break missingId;
      }

      id = R.id.itemLiveClsTime;
      TextView itemLiveClsTime = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveClsTime == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new ItemLiveClassVBinding((FrameLayout) rootView, itemLiveClsCount, itemLiveClsImg,
          itemLiveClsName, itemLiveClsTime);
    }
    // Example: if itemLiveClsCount is missing, the loop stops at the first lookup, no other view
    // is searched, and the message names R.id.itemLiveClsCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
