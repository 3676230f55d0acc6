/*
 * Binds the item_micro_cls layout, a FrameLayout root with count, image, people and title views.
 * inflate turns the layout into a tree and passes its root to bind. bind resolves the four ids in
 * order and builds the holder only when every one is found, so each field is non-null for the life
 * of the instance.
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

public final class ItemMicroClsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView microClsCount;

  @NonNull
  public final ImageView microClsImg;

  @NonNull
  public final TextView microClsPeople;

  @NonNull
  public final TextView microClsTitle;

  private ItemMicroClsBinding(@NonNull FrameLayout rootView, @NonNull TextView microClsCount,
      @NonNull ImageView microClsImg, @NonNull TextView microClsPeople,
      @NonNull TextView microClsTitle) {
    this.rootView = rootView;
    this.microClsCount = microClsCount;
    this.microClsImg = microClsImg;
    this.microClsPeople = microClsPeople;
    this.microClsTitle = microClsTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the root gets no layout params.
   */
  @NonNull
  public static ItemMicroClsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for layout params but attaches only through addView, so attachToParent
   * true needs a non-null parent.
   */
  @NonNull
  public static ItemMicroClsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_micro_cls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMicroClsBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // Breaking out skips the return and reaches the throw. For example, if microClsPeople is
    // absent, count and image are found, id is R.id.microClsPeople, and microClsTitle is never
    // looked up.
    missingId: {
      id = R.id.microClsCount;
      TextView microClsCount = ViewBindings.findChildViewById(rootView, id);
      if (microClsCount == null) {
        break missingId;
      }

      id = R.id.microClsImg;
      ImageView microClsImg = ViewBindings.findChildViewById(rootView, id);
      if (microClsImg == null) {
        break missingId;
      }

      id = R.id.microClsPeople;
      TextView microClsPeople = ViewBindings.findChildViewById(rootView, id);
      if (microClsPeople == null) {
        break missingId;
      }

      id = R.id.microClsTitle;
      TextView microClsTitle = ViewBindings.findChildViewById(rootView, id);
      if (microClsTitle == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a FrameLayout.
      return new ItemMicroClsBinding((FrameLayout) rootView, microClsCount, microClsImg,
          microClsPeople, microClsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
