/*
 * Binds the activity_live_cls_video layout, whose ConstraintLayout root must contain a PlayerView
 * with the id liveClsPlayer. inflate builds the tree and hands it to bind, which finds that one
 * view and stores both references. If the player is absent, bind throws a NullPointerException
 * naming the id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.selrito.jzjx.commonlib.R;

public final class ActivityLiveClsVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PlayerView liveClsPlayer;

  private ActivityLiveClsVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull PlayerView liveClsPlayer) {
    this.rootView = rootView;
    this.liveClsPlayer = liveClsPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveClsVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClsVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root. Attaching is left to the
    // branch below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_live_cls_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveClsVideoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named below.
    int id;
    missingId: {
      id = R.id.liveClsPlayer;
      PlayerView liveClsPlayer = ViewBindings.findChildViewById(rootView, id);
      if (liveClsPlayer == null) {
        break missingId;
      }

      // This succeeds only when the given root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityLiveClsVideoBinding((ConstraintLayout) rootView, liveClsPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
