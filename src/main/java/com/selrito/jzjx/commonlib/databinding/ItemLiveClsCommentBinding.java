/*
 * Binds R.layout.item_live_cls_comment: a ConstraintLayout root holding a ShapeableImageView head,
 * a RatingView and four text views for content, day, name and time. inflate creates the tree and
 * hands the root to bind, which looks up the six children in a fixed order. The first absent child
 * stops the search and is reported by resource name in a NullPointerException. When all six are
 * found, the fields are set once and never change.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.RatingView;

public final class ItemLiveClsCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clsCommentContent;

  @NonNull
  public final TextView clsCommentDay;

  @NonNull
  public final ShapeableImageView clsCommentHead;

  @NonNull
  public final TextView clsCommentName;

  /**
   * RatingView comes from the project's ui.widget package; the view under this id must be of that
   * type for the assignment from the lookup to succeed.
   */
  @NonNull
  public final RatingView clsCommentRating;

  @NonNull
  public final TextView clsCommentTime;

  private ItemLiveClsCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clsCommentContent, @NonNull TextView clsCommentDay,
      @NonNull ShapeableImageView clsCommentHead, @NonNull TextView clsCommentName,
      @NonNull RatingView clsCommentRating, @NonNull TextView clsCommentTime) {
    this.rootView = rootView;
    this.clsCommentContent = clsCommentContent;
    this.clsCommentDay = clsCommentDay;
    this.clsCommentHead = clsCommentHead;
    this.clsCommentName = clsCommentName;
    this.clsCommentRating = clsCommentRating;
    this.clsCommentTime = clsCommentTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching; the caller places the returned root.
   */
  @NonNull
  public static ItemLiveClsCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveClsCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are built against parent, but the inflater is told false and attaching goes
    // through addView, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_live_cls_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsCommentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Order is clsCommentContent, clsCommentDay, clsCommentHead, clsCommentName, clsCommentRating,
    // clsCommentTime. If a layout dropped both the day and the rating views, the search stops at
    // clsCommentDay and the rating is never checked.
    missingId: {
      id = R.id.clsCommentContent;
      TextView clsCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (clsCommentContent == null) {
        break missingId;
      }

      id = R.id.clsCommentDay;
      TextView clsCommentDay = ViewBindings.findChildViewById(rootView, id);
      if (clsCommentDay == null) {
        break missingId;
      }

      id = R.id.clsCommentHead;
      ShapeableImageView clsCommentHead = ViewBindings.findChildViewById(rootView, id);
      if (clsCommentHead == null) {
        break missingId;
      }

      id = R.id.clsCommentName;
      TextView clsCommentName = ViewBindings.findChildViewById(rootView, id);
      if (clsCommentName == null) {
        break missingId;
      }

      id = R.id.clsCommentRating;
      RatingView clsCommentRating = ViewBindings.findChildViewById(rootView, id);
      if (clsCommentRating == null) {
        break missingId;
      }

      id = R.id.clsCommentTime;
      TextView clsCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (clsCommentTime == null) {
        break missingId;
      }

      // Cast to ConstraintLayout only after all six lookups succeed; another root type throws
      // ClassCastException here.
      return new ItemLiveClsCommentBinding((ConstraintLayout) rootView, clsCommentContent,
          clsCommentDay, clsCommentHead, clsCommentName, clsCommentRating, clsCommentTime);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the exact
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
