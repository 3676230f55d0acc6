/*
 * Binds the activity_online_qa_host layout, whose root is a FrameLayout rather than a
 * LinearLayoutCompat. It exposes onlineBtnHangUp, onlineCallInView, onlineTiwView, tiwUserHead and
 * tiwUserName as typed fields. inflate builds the layout and calls bind, which resolves the five
 * children in a fixed order. bind returns a binding only when all five exist and otherwise throws
 * a NullPointerException naming the first absent ID.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.OnlineCallInView;
import com.selrito.jzjx.commonlib.ui.widget.OnlineQATiwView;

public final class ActivityOnlineQaHostBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as FrameLayout, so callers get the root's concrete type
   * without a cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView onlineBtnHangUp;

  @NonNull
  public final OnlineCallInView onlineCallInView;

  @NonNull
  public final OnlineQATiwView onlineTiwView;

  @NonNull
  public final ShapeableImageView tiwUserHead;

  @NonNull
  public final TextView tiwUserName;

  private ActivityOnlineQaHostBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView onlineBtnHangUp, @NonNull OnlineCallInView onlineCallInView,
      @NonNull OnlineQATiwView onlineTiwView, @NonNull ShapeableImageView tiwUserHead,
      @NonNull TextView tiwUserName) {
    this.rootView = rootView;
    this.onlineBtnHangUp = onlineBtnHangUp;
    this.onlineCallInView = onlineCallInView;
    this.onlineTiwView = onlineTiwView;
    this.tiwUserHead = tiwUserHead;
    this.tiwUserName = tiwUserName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineQaHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineQaHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the return value is the FrameLayout root; the optional attach
    // follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_online_qa_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnlineQaHostBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported below.
    int id;
    // The checks run onlineBtnHangUp, onlineCallInView, onlineTiwView, tiwUserHead, tiwUserName.
    // For example, if only tiwUserHead is absent, the first three succeed, the break leaves id at
    // R.id.tiwUserHead, and tiwUserName is not searched.
    missingId: {
      id = R.id.onlineBtnHangUp;
      ImageView onlineBtnHangUp = ViewBindings.findChildViewById(rootView, id);
      if (onlineBtnHangUp == null) {
        break missingId;
      }

      id = R.id.onlineCallInView;
      OnlineCallInView onlineCallInView = ViewBindings.findChildViewById(rootView, id);
      if (onlineCallInView == null) {
        break missingId;
      }

      id = R.id.onlineTiwView;
      OnlineQATiwView onlineTiwView = ViewBindings.findChildViewById(rootView, id);
      if (onlineTiwView == null) {
        break missingId;
      }

      id = R.id.tiwUserHead;
      ShapeableImageView tiwUserHead = ViewBindings.findChildViewById(rootView, id);
      if (tiwUserHead == null) {
        break missingId;
      }

      id = R.id.tiwUserName;
      TextView tiwUserName = ViewBindings.findChildViewById(rootView, id);
      if (tiwUserName == null) {
        break missingId;
      }

      // All five views were found at this point; the cast to FrameLayout fails with
      // ClassCastException if the layout root is of another type.
      return new ActivityOnlineQaHostBinding((FrameLayout) rootView, onlineBtnHangUp,
          onlineCallInView, onlineTiwView, tiwUserHead, tiwUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
