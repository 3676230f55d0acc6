/*
 * Inflates the a_online_qa_room layout, or wraps one already inflated, and keeps direct references
 * to its hang-up ImageView, an OnlineCallInView, an OnlineQATiwView, a user avatar and a user
 * name. Both inflate overloads end in bind. bind looks up each required child by id and either
 * returns a complete binding or throws, naming the first id it could not find. The fields are
 * fixed at construction, and getRoot returns the FrameLayout the views were found under.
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

public final class AOnlineQaRoomBinding implements ViewBinding {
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

  private AOnlineQaRoomBinding(@NonNull FrameLayout rootView, @NonNull ImageView onlineBtnHangUp,
      @NonNull OnlineCallInView onlineCallInView, @NonNull OnlineQATiwView onlineTiwView,
      @NonNull ShapeableImageView tiwUserHead, @NonNull TextView tiwUserName) {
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
  public static AOnlineQaRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout attributes take effect only once the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AOnlineQaRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets matching layout params. attachToRoot stays false,
    // so the inflater returns the layout root itself rather than the parent, which is the view
    // bind needs.
    View root = inflater.inflate(R.layout.a_online_qa_room, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AOnlineQaRoomBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the id of the view that was
    // absent. Lookups stop at the first miss, so only that view is reported.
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

      // The cast requires rootView to be the FrameLayout root of this layout; any other view type
      // throws ClassCastException here.
      return new AOnlineQaRoomBinding((FrameLayout) rootView, onlineBtnHangUp, onlineCallInView,
          onlineTiwView, tiwUserHead, tiwUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
