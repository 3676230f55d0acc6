/*
 * Binds the activity_hwk_finish_status layout to three required views: a text button, a
 * RecyclerView and a TitleBarView. Callers either inflate through this class or pass an existing
 * root to bind. Either way, a layout missing one of the three ids stops at a NullPointerException
 * naming it.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityHwkFinishStatusBinding implements ViewBinding {
  /**
   * Private root returned by getRoot. bind casts the passed view to this class, so the layout's
   * root element must be a LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkCommitBtn;

  @NonNull
  public final RecyclerView hwkStatusRV;

  @NonNull
  public final TitleBarView hwkStatusTitlebar;

  /**
   * Private so every instance comes from bind with all three views already checked for presence.
   */
  private ActivityHwkFinishStatusBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkCommitBtn, @NonNull RecyclerView hwkStatusRV,
      @NonNull TitleBarView hwkStatusTitlebar) {
    this.rootView = rootView;
    this.hwkCommitBtn = hwkCommitBtn;
    this.hwkStatusRV = hwkStatusRV;
    this.hwkStatusTitlebar = hwkStatusTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkFinishStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps no layout parameters from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkFinishStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout's root and not the parent.
    // addView then attaches it when requested.
    View root = inflater.inflate(R.layout.activity_hwk_finish_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkFinishStatusBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      // hwkCommitBtn is checked first, so a layout missing all three views reports this id.
      id = R.id.hwkCommitBtn;
      TextView hwkCommitBtn = ViewBindings.findChildViewById(rootView, id);
      if (hwkCommitBtn == null) {
        break missingId;
      }

      id = R.id.hwkStatusRV;
      RecyclerView hwkStatusRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkStatusRV == null) {
        break missingId;
      }

      id = R.id.hwkStatusTitlebar;
      TitleBarView hwkStatusTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkStatusTitlebar == null) {
        break missingId;
      }

      return new ActivityHwkFinishStatusBinding((LinearLayoutCompat) rootView, hwkCommitBtn,
          hwkStatusRV, hwkStatusTitlebar);
    }
    // Converts the first failing id into its package:id/name resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
