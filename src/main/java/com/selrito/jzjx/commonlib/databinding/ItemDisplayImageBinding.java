/*
 * Binds R.layout.item_display_image, whose root is itself an ImageView. bind checks the root for
 * null and exposes it both through getRoot and as the image field.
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

public final class ItemDisplayImageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * Same object as the root; no child lookup fills it.
   */
  @NonNull
  public final ImageView image;

  private ItemDisplayImageBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDisplayImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDisplayImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_display_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDisplayImageBinding bind(@NonNull View rootView) {
    // A null root fails here with an NPE carrying the text rootView, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView throws ClassCastException here; otherwise image and rootView
    // hold the same reference.
    ImageView image = (ImageView) rootView;

    return new ItemDisplayImageBinding((ImageView) rootView, image);
  }
}
