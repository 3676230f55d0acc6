/*
 * Gives typed access to the seven views of the i_live_cls layout under a FrameLayout root: two
 * ImageViews, a CardView and four TextViews. Instances come only from bind, either directly or
 * through the inflate overloads, which create the root first. bind resolves every child in the
 * order written and builds the binding only if all seven are present. Otherwise it throws a
 * NullPointerException naming the first missing id.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ILiveClsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView liveClsCover;

  @NonNull
  public final CardView liveClsCoverGroup;

  @NonNull
  public final ImageView liveClsIconON;

  @NonNull
  public final TextView liveClsInfo;

  @NonNull
  public final TextView liveClsName;

  @NonNull
  public final TextView liveClsTime;

  @NonNull
  public final TextView liveClsType;

  private ILiveClsBinding(@NonNull FrameLayout rootView, @NonNull ImageView liveClsCover,
      @NonNull CardView liveClsCoverGroup, @NonNull ImageView liveClsIconON,
      @NonNull TextView liveClsInfo, @NonNull TextView liveClsName, @NonNull TextView liveClsTime,
      @NonNull TextView liveClsType) {
    this.rootView = rootView;
    this.liveClsCover = liveClsCover;
    this.liveClsCoverGroup = liveClsCoverGroup;
    this.liveClsIconON = liveClsIconON;
    this.liveClsInfo = liveClsInfo;
    this.liveClsName = liveClsName;
    this.liveClsTime = liveClsTime;
    this.liveClsType = liveClsType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ILiveClsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and the caller
    // must add it wherever it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ILiveClsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params but the root is not attached here; with attachToParent
    // true, parent.addView runs below, so parent must be non-null.
    View root = inflater.inflate(R.layout.i_live_cls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ILiveClsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // The lookups search below the root at any depth, so each view is found whether or not it
      // sits inside another bound view such as liveClsCoverGroup.
      id = R.id.liveClsCover;
      ImageView liveClsCover = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCover == null) {
        break missingId;
      }

      id = R.id.liveClsCoverGroup;
      CardView liveClsCoverGroup = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCoverGroup == null) {
        break missingId;
      }

      id = R.id.liveClsIconON;
      ImageView liveClsIconON = ViewBindings.findChildViewById(rootView, id);
      if (liveClsIconON == null) {
        break missingId;
      }

      id = R.id.liveClsInfo;
      TextView liveClsInfo = ViewBindings.findChildViewById(rootView, id);
      if (liveClsInfo == null) {
        break missingId;
      }

      id = R.id.liveClsName;
      TextView liveClsName = ViewBindings.findChildViewById(rootView, id);
      if (liveClsName == null) {
        break missingId;
      }

      id = R.id.liveClsTime;
      TextView liveClsTime = ViewBindings.findChildViewById(rootView, id);
      if (liveClsTime == null) {
        break missingId;
      }

      // liveClsType is checked last; a missing liveClsType is reported only when the six earlier
      // views were all found.
      id = R.id.liveClsType;
      TextView liveClsType = ViewBindings.findChildViewById(rootView, id);
      if (liveClsType == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ILiveClsBinding((FrameLayout) rootView, liveClsCover, liveClsCoverGroup,
          liveClsIconON, liveClsInfo, liveClsName, liveClsTime, liveClsType);
    }
    // Example: if liveClsTime and liveClsType are both missing, the loop of checks exits at
    // liveClsTime, so the message ends with id/liveClsTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
