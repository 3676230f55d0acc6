/*
 * Binds the item_live_class_g layout: a FrameLayout root with three TextViews and an ImageView.
 * The inflate overloads create the layout and pass its root to bind. bind looks up
 * itemLiveClsCount, itemLiveClsImg, itemLiveClsName and itemLiveClsPrice by id in that order. The
 * first absent view ends in a NullPointerException naming its id. Three of these ids are also used
 * by ItemLiveClassVBinding, which has itemLiveClsTime where this layout has itemLiveClsPrice.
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

public final class ItemLiveClassGBinding implements ViewBinding {
  /**
   * Private; reached only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemLiveClsCount;

  /**
   * If the view under R.id.itemLiveClsImg is not an ImageView, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ImageView itemLiveClsImg;

  @NonNull
  public final TextView itemLiveClsName;

  @NonNull
  public final TextView itemLiveClsPrice;

  private ItemLiveClassGBinding(@NonNull FrameLayout rootView,
      @NonNull TextView itemLiveClsCount, @NonNull ImageView itemLiveClsImg,
      @NonNull TextView itemLiveClsName, @NonNull TextView itemLiveClsPrice) {
    this.rootView = rootView;
    this.itemLiveClsCount = itemLiveClsCount;
    this.itemLiveClsImg = itemLiveClsImg;
    this.itemLiveClsName = itemLiveClsName;
    this.itemLiveClsPrice = itemLiveClsPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClassGBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is created without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveClassGBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attaching is a separate addView call, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_live_class_g, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClassGBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved, so the thrown message names the first missing view.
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

      id = R.id.itemLiveClsPrice;
      TextView itemLiveClsPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveClsPrice == null) {
        break missingId;
      }

      // Reached only when all four views were found; throws ClassCastException if the root is not
      // a FrameLayout.
      return new ItemLiveClassGBinding((FrameLayout) rootView, itemLiveClsCount, itemLiveClsImg,
          itemLiveClsName, itemLiveClsPrice);
    }
    // Example: if itemLiveClsPrice alone is missing, the three earlier lookups succeed, id equals
    // R.id.itemLiveClsPrice, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
