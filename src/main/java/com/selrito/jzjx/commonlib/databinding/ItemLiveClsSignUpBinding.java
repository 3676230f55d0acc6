/*
 * Binds the item_live_cls_sign_up layout, a FrameLayout root whose count, image, name and time
 * views are held in final fields. Callers either inflate the layout, optionally adding it to a
 * parent, or pass an existing root to bind. Both paths end in bind, which resolves the four ids in
 * order and throws if any is absent.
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

public final class ItemLiveClsSignUpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemClsCount;

  @NonNull
  public final ImageView itemClsImg;

  @NonNull
  public final TextView itemClsName;

  @NonNull
  public final TextView itemClsTime;

  private ItemLiveClsSignUpBinding(@NonNull FrameLayout rootView, @NonNull TextView itemClsCount,
      @NonNull ImageView itemClsImg, @NonNull TextView itemClsName, @NonNull TextView itemClsTime) {
    this.rootView = rootView;
    this.itemClsCount = itemClsCount;
    this.itemClsImg = itemClsImg;
    this.itemClsName = itemClsName;
    this.itemClsTime = itemClsTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root's layout attributes are not turned into layout
   * params.
   */
  @NonNull
  public static ItemLiveClsSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against the parent without attaching gives the root params suited to that parent;
   * addView then attaches it and needs a non-null parent.
   */
  @NonNull
  public static ItemLiveClsSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_cls_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsSignUpBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // Each break skips the return, and the throw then names the id last assigned. For example, if
    // only itemClsTime is absent, three lookups succeed and the message names itemClsTime.
    missingId: {
      id = R.id.itemClsCount;
      TextView itemClsCount = ViewBindings.findChildViewById(rootView, id);
      if (itemClsCount == null) {
        break missingId;
      }

      id = R.id.itemClsImg;
      ImageView itemClsImg = ViewBindings.findChildViewById(rootView, id);
      if (itemClsImg == null) {
        break missingId;
      }

      id = R.id.itemClsName;
      TextView itemClsName = ViewBindings.findChildViewById(rootView, id);
      if (itemClsName == null) {
        break missingId;
      }

      id = R.id.itemClsTime;
      TextView itemClsTime = ViewBindings.findChildViewById(rootView, id);
      if (itemClsTime == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException at this cast.
      return new ItemLiveClsSignUpBinding((FrameLayout) rootView, itemClsCount, itemClsImg,
          itemClsName, itemClsTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
