/*
 * Binds the activity_hwk_free_origin layout, holding its FrameLayout container and its
 * TitleBarView. The inflate methods and a direct bind call both end in the same lookup. An
 * instance is built only when both views are found; otherwise bind throws naming the missing one.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityHwkFreeOriginBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * A FrameLayout found by id. The cast inside bind requires the layout view with this id to be a
   * FrameLayout or a subclass.
   */
  @NonNull
  public final FrameLayout freeContainer;

  @NonNull
  public final TitleBarView originTitlebar;

  /**
   * Only bind reaches this, after both lookups have returned non-null views.
   */
  private ActivityHwkFreeOriginBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout freeContainer, @NonNull TitleBarView originTitlebar) {
    this.rootView = rootView;
    this.freeContainer = freeContainer;
    this.originTitlebar = originTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkFreeOriginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout parameters are not applied here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkFreeOriginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the returned view for bind. The parent, when present, only
    // shapes layout parameters until addView attaches the root.
    View root = inflater.inflate(R.layout.activity_hwk_free_origin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkFreeOriginBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      // freeContainer is looked up before originTitlebar, so if both are absent, freeContainer is
      // the id reported.
      id = R.id.freeContainer;
      FrameLayout freeContainer = ViewBindings.findChildViewById(rootView, id);
      if (freeContainer == null) {
        break missingId;
      }

      id = R.id.originTitlebar;
      TitleBarView originTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (originTitlebar == null) {
        break missingId;
      }

      return new ActivityHwkFreeOriginBinding((LinearLayoutCompat) rootView, freeContainer,
          originTitlebar);
    }
    // getResourceName maps the failing id to its full package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
