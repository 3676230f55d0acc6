/*
 * Inflates or wraps the item_question_detail_header layout and holds typed references to six of
 * its child views plus its ConstraintLayout root. Callers either use an inflate overload, which
 * inflates the layout and hands the root to bind, or call bind directly on a view already inflated
 * from that layout. bind looks the child ids up in a fixed order and either builds the binding or
 * throws naming the first id not found, so every field of a built binding is non-null.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.R;

public final class ItemQuestionDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCommit;

  @NonNull
  public final ImageView qaFlag;

  @NonNull
  public final TextView questionTime;

  @NonNull
  public final TextView userDesc;

  @NonNull
  public final ShapeableImageView userHead;

  @NonNull
  public final TextView userName;

  /**
   * Private so that every instance comes from bind, which has already checked each view for null.
   */
  private ItemQuestionDetailHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCommit, @NonNull ImageView qaFlag, @NonNull TextView questionTime,
      @NonNull TextView userDesc, @NonNull ShapeableImageView userHead,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.qaFlag = qaFlag;
    this.questionTime = questionTime;
    this.userDesc = userDesc;
    this.userHead = userHead;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params from
    // parent without adding the view; adding happens below only when asked, and parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.item_question_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionDetailHeaderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    missingId: {
      id = R.id.btnCommit;
      TextView btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.qaFlag;
      ImageView qaFlag = ViewBindings.findChildViewById(rootView, id);
      if (qaFlag == null) {
        break missingId;
      }

      id = R.id.questionTime;
      TextView questionTime = ViewBindings.findChildViewById(rootView, id);
      if (questionTime == null) {
        break missingId;
      }

      id = R.id.userDesc;
      TextView userDesc = ViewBindings.findChildViewById(rootView, id);
      if (userDesc == null) {
        break missingId;
      }

      id = R.id.userHead;
      ShapeableImageView userHead = ViewBindings.findChildViewById(rootView, id);
      if (userHead == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a view of another type passed to bind
      // throws ClassCastException here.
      return new ItemQuestionDetailHeaderBinding((ConstraintLayout) rootView, btnCommit, qaFlag,
          questionTime, userDesc, userHead, userName);
    }
    // If qaFlag is absent, id still holds R.id.qaFlag, so the message names it and questionTime
    // through userName are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
