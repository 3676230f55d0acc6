/*
 * Caches the image view and three text views of the i_paper_lib layout, under a ConstraintLayout
 * root, in one object. inflate creates the tree and hands it to bind. bind looks up each child by
 * id and builds the binding only when all four are present. A caller that fills these views from
 * data can keep one instance per inflated tree instead of searching by id each time.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class IPaperLibBinding implements ViewBinding {
  /**
   * Root of the item tree, a ConstraintLayout, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView paperImg;

  @NonNull
  public final TextView paperLevel;

  @NonNull
  public final TextView paperTitle;

  @NonNull
  public final TextView paperType;

  /**
   * Reached only from bind, after each child lookup has succeeded.
   */
  private IPaperLibBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView paperImg,
      @NonNull TextView paperLevel, @NonNull TextView paperTitle, @NonNull TextView paperType) {
    this.rootView = rootView;
    this.paperImg = paperImg;
    this.paperLevel = paperLevel;
    this.paperTitle = paperTitle;
    this.paperType = paperType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IPaperLibBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; layout params from the root element are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IPaperLibBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the item's own top view even when parent is
    // given.
    View root = inflater.inflate(R.layout.i_paper_lib, parent, false);
    // When true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IPaperLibBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null result from any lookup breaks out here with id set to the missing view's id.
    missingId: {
      // The image is checked first, so it is the one reported if several views are missing.
      id = R.id.paperImg;
      ImageView paperImg = ViewBindings.findChildViewById(rootView, id);
      if (paperImg == null) {
        break missingId;
      }

      id = R.id.paperLevel;
      TextView paperLevel = ViewBindings.findChildViewById(rootView, id);
      if (paperLevel == null) {
        break missingId;
      }

      id = R.id.paperTitle;
      TextView paperTitle = ViewBindings.findChildViewById(rootView, id);
      if (paperTitle == null) {
        break missingId;
      }

      id = R.id.paperType;
      TextView paperType = ViewBindings.findChildViewById(rootView, id);
      if (paperType == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout.
      return new IPaperLibBinding((ConstraintLayout) rootView, paperImg, paperLevel, paperTitle,
          paperType);
    }
    // Builds the error text from the resource name of the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
