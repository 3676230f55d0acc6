/*
 * Wraps the item_free_qu_img layout, whose root is itself the ImageView freeQuImg, so no child
 * lookup is done and bind only checks for null and casts.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.commonlib.R;

public final class ItemFreeQuImgBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Holds the same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final ImageView freeQuImg;

  private ItemFreeQuImgBinding(@NonNull ImageView rootView, @NonNull ImageView freeQuImg) {
    this.rootView = rootView;
    this.freeQuImg = freeQuImg;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFreeQuImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFreeQuImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_free_qu_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFreeQuImgBinding bind(@NonNull View rootView) {
    // No id can be missing here, so the only check is on the root itself, which throws a
    // NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemFreeQuImgBinding((ImageView) rootView, (ImageView) rootView);
  }
}
