/*
 * Binds the item_hwk_check layout, whose LinearLayout root doubles as borderLayout, and its one
 * ImageView. inflate creates the tree and hands it to bind, which casts the root before looking up
 * imageView, so borderLayout and getRoot() return the same object.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemHwkCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout borderLayout;

  @NonNull
  public final ImageView imageView;

  private ItemHwkCheckBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout borderLayout, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.borderLayout = borderLayout;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The one-argument form passes a null parent and false, giving a detached view with no parent
   * layout params; passing true here needs a non-null parent.
   */
  @NonNull
  public static ItemHwkCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hwk_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkCheckBinding bind(@NonNull View rootView) {
    // The root view itself serves as the border layout.
    LinearLayout borderLayout = (LinearLayout) rootView;

    int id;
    // A root that is not a LinearLayout has already failed with ClassCastException above, before
    // any ID check; only a missing imageView reaches the resource-name lookup below.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new ItemHwkCheckBinding((LinearLayout) rootView, borderLayout, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
