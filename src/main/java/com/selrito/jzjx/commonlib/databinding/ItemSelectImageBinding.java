/*
 * Inflates or wraps the item_select_image layout and holds its ConstraintLayout root with four
 * children: the TextView btnDelete, the FrameLayout btnSelectImg, a ConstraintLayout Group and the
 * ImageView displayImg. Creation always goes through bind, reached from either inflate overload or
 * called on a view already inflated from that layout. bind fetches the children in declaration
 * order and stops at the first missing one.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemSelectImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final FrameLayout btnSelectImg;

  /**
   * A ConstraintLayout Group is a helper, not a drawn view; setting its visibility applies to
   * every view it references in the layout.
   */
  @NonNull
  public final Group displayGroup;

  @NonNull
  public final ImageView displayImg;

  private ItemSelectImageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnDelete,
      @NonNull FrameLayout btnSelectImg, @NonNull Group displayGroup,
      @NonNull ImageView displayImg) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnSelectImg = btnSelectImg;
    this.displayGroup = displayGroup;
    this.displayImg = displayImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_select_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    missingId: {
      // These lookups use the layout's snake_case ids, while the fields carry camelCase names such
      // as btnDelete.
      id = R.id.btn_delete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_select_img;
      FrameLayout btnSelectImg = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectImg == null) {
        break missingId;
      }

      id = R.id.display_group;
      Group displayGroup = ViewBindings.findChildViewById(rootView, id);
      if (displayGroup == null) {
        break missingId;
      }

      id = R.id.display_img;
      ImageView displayImg = ViewBindings.findChildViewById(rootView, id);
      if (displayImg == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a
      // ConstraintLayout.
      return new ItemSelectImageBinding((ConstraintLayout) rootView, btnDelete, btnSelectImg,
          displayGroup, displayImg);
    }
    // If display_group is missing, btn_delete and btn_select_img have already been found,
    // display_img is never looked up, and the message names display_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
