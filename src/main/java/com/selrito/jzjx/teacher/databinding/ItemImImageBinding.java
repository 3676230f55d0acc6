/*
 * Wraps the item_im_image layout: a FrameLayout root with an incoming and an outgoing ImageView,
 * each inside its own LinearLayoutCompat group. inflate turns the layout into views and passes the
 * root to bind. bind looks up the four children by id in a fixed order and throws at the first
 * gap. Otherwise it returns a binding that only keeps references to them.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemImImageBinding implements ViewBinding {
  /**
   * Set from the view given to bind, cast to FrameLayout, and returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imImgIn;

  @NonNull
  public final LinearLayoutCompat imImgInGroup;

  @NonNull
  public final ImageView imImgOut;

  @NonNull
  public final LinearLayoutCompat imImgOutGroup;

  private ItemImImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView imImgIn,
      @NonNull LinearLayoutCompat imImgInGroup, @NonNull ImageView imImgOut,
      @NonNull LinearLayoutCompat imImgOutGroup) {
    this.rootView = rootView;
    this.imImgIn = imImgIn;
    this.imImgInGroup = imImgInGroup;
    this.imImgOut = imImgOut;
    this.imImgOutGroup = imImgOutGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflate returns the layout's own root rather than the parent. The
    // parent, when present, still provides layout parameters.
    View root = inflater.inflate(R.layout.item_im_image, parent, false);
    // Attaching is done here by hand. A null parent with attachToParent true throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImImageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The id of each view is stored before it is looked up, so after a break id identifies exactly
    // the first view not found. For example, if imImgOut is missing, imImgIn and imImgInGroup were
    // already found and the message names imImgOut.
    missingId: {
      id = R.id.imImgIn;
      ImageView imImgIn = ViewBindings.findChildViewById(rootView, id);
      if (imImgIn == null) {
        break missingId;
      }

      id = R.id.imImgInGroup;
      LinearLayoutCompat imImgInGroup = ViewBindings.findChildViewById(rootView, id);
      if (imImgInGroup == null) {
        break missingId;
      }

      id = R.id.imImgOut;
      ImageView imImgOut = ViewBindings.findChildViewById(rootView, id);
      if (imImgOut == null) {
        break missingId;
      }

      id = R.id.imImgOutGroup;
      LinearLayoutCompat imImgOutGroup = ViewBindings.findChildViewById(rootView, id);
      if (imImgOutGroup == null) {
        break missingId;
      }

      // Needs the root to be a FrameLayout; any other view type makes the cast throw
      // ClassCastException.
      return new ItemImImageBinding((FrameLayout) rootView, imImgIn, imImgInGroup, imImgOut,
          imImgOutGroup);
    }
    // Converts the stored id to its resource name so the failure message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
