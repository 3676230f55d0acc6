/*
 * Wraps the item_book_detail_img layout, whose root is itself an ImageView, so no child lookup
 * takes place. bind checks only for null and casts. Both fields then refer to the same object.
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

public final class ItemBookDetailImgBinding implements ViewBinding {
  /**
   * Same object as imageView; getRoot returns it.
   */
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imageView;

  private ItemBookDetailImgBinding(@NonNull ImageView rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookDetailImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookDetailImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching through the inflater keeps root as the ImageView rather than the parent.
    View root = inflater.inflate(R.layout.item_book_detail_img, parent, false);
    // A null parent with attachToParent true throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookDetailImgBinding bind(@NonNull View rootView) {
    // This layout has no child to find, so a null root is rejected explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the image, so this cast and the one below give the same reference; a view that
    // is not an ImageView throws ClassCastException.
    ImageView imageView = (ImageView) rootView;

    return new ItemBookDetailImgBinding((ImageView) rootView, imageView);
  }
}
