/*
 * Binds the three ImageViews of the i_live_cls_cover layout, liveCoverCheck, liveCoverImg and
 * liveCoverMask, under a FrameLayout root. inflate creates the tree and gives its root to bind,
 * which checks the three ids in that order. bind either returns a binding with all three views or
 * throws, naming the first missing one.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ILiveClsCoverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView liveCoverCheck;

  @NonNull
  public final ImageView liveCoverImg;

  @NonNull
  public final ImageView liveCoverMask;

  /**
   * Called only from bind, once all three ImageViews are found.
   */
  private ILiveClsCoverBinding(@NonNull FrameLayout rootView, @NonNull ImageView liveCoverCheck,
      @NonNull ImageView liveCoverImg, @NonNull ImageView liveCoverMask) {
    this.rootView = rootView;
    this.liveCoverCheck = liveCoverCheck;
    this.liveCoverImg = liveCoverImg;
    this.liveCoverMask = liveCoverMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the view is neither attached nor given layout params from a parent.
   */
  @NonNull
  public static ILiveClsCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ILiveClsCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the FrameLayout root that bind needs, not
    // parent.
    View root = inflater.inflate(R.layout.i_live_cls_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ILiveClsCoverBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // For example, with liveCoverImg absent, liveCoverCheck is found, id ends as
    // R.id.liveCoverImg, and liveCoverMask is not looked up.
    missingId: {
      id = R.id.liveCoverCheck;
      ImageView liveCoverCheck = ViewBindings.findChildViewById(rootView, id);
      if (liveCoverCheck == null) {
        break missingId;
      }

      id = R.id.liveCoverImg;
      ImageView liveCoverImg = ViewBindings.findChildViewById(rootView, id);
      if (liveCoverImg == null) {
        break missingId;
      }

      id = R.id.liveCoverMask;
      ImageView liveCoverMask = ViewBindings.findChildViewById(rootView, id);
      if (liveCoverMask == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new ILiveClsCoverBinding((FrameLayout) rootView, liveCoverCheck, liveCoverImg,
          liveCoverMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
