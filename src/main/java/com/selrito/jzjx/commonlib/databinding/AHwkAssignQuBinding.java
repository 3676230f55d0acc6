/*
 * Holds typed references to the nine child views of the a_hwk_assign_qu layout, whose root is a
 * FrameLayout. Either inflate overload inflates that layout and passes the root to bind. bind
 * looks up each child by ID in a fixed order and calls the private constructor only once every
 * lookup has returned a view. Callers use getRoot for the container and the public final fields
 * for the children, so a holder that exists never has an unset child.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.commonlib.ui.widget.hwk.HwkQuCountView;

public final class AHwkAssignQuBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which narrows the ViewBinding root type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HwkQuCountView hwkCountView;

  @NonNull
  public final ComposeView hwkEmpty;

  @NonNull
  public final ComposeView hwkFilterCompose;

  @NonNull
  public final ComposeView hwkMoreFilterCompose;

  @NonNull
  public final TextView hwkPaperName;

  @NonNull
  public final RecyclerView hwkQuRV;

  @NonNull
  public final SmartRefreshLayout hwkQuRefresh;

  @NonNull
  public final TitleBarView hwkQuTitlebar;

  @NonNull
  public final ComposeView hwkRegionFilterCompose;

  private AHwkAssignQuBinding(@NonNull FrameLayout rootView,
      @NonNull HwkQuCountView hwkCountView, @NonNull ComposeView hwkEmpty,
      @NonNull ComposeView hwkFilterCompose, @NonNull ComposeView hwkMoreFilterCompose,
      @NonNull TextView hwkPaperName, @NonNull RecyclerView hwkQuRV,
      @NonNull SmartRefreshLayout hwkQuRefresh, @NonNull TitleBarView hwkQuTitlebar,
      @NonNull ComposeView hwkRegionFilterCompose) {
    this.rootView = rootView;
    this.hwkCountView = hwkCountView;
    this.hwkEmpty = hwkEmpty;
    this.hwkFilterCompose = hwkFilterCompose;
    this.hwkMoreFilterCompose = hwkMoreFilterCompose;
    this.hwkPaperName = hwkPaperName;
    this.hwkQuRV = hwkQuRV;
    this.hwkQuRefresh = hwkQuRefresh;
    this.hwkQuTitlebar = hwkQuTitlebar;
    this.hwkRegionFilterCompose = hwkRegionFilterCompose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AHwkAssignQuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkAssignQuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the call returns the layout's own root for bind instead
    // of the parent. When attachToParent is true it is attached manually below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.a_hwk_assign_qu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkAssignQuBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // break missingId skips the return statement, and leaving the block this way is the only path
    // to the throw below.
    missingId: {
      // The lookups run in this order, so when several views are missing only the earliest one in
      // the sequence, starting with hwkCountView, is reported.
      id = R.id.hwkCountView;
      HwkQuCountView hwkCountView = ViewBindings.findChildViewById(rootView, id);
      if (hwkCountView == null) {
        break missingId;
      }

      id = R.id.hwkEmpty;
      ComposeView hwkEmpty = ViewBindings.findChildViewById(rootView, id);
      if (hwkEmpty == null) {
        break missingId;
      }

      id = R.id.hwkFilterCompose;
      ComposeView hwkFilterCompose = ViewBindings.findChildViewById(rootView, id);
      if (hwkFilterCompose == null) {
        break missingId;
      }

      id = R.id.hwkMoreFilterCompose;
      ComposeView hwkMoreFilterCompose = ViewBindings.findChildViewById(rootView, id);
      if (hwkMoreFilterCompose == null) {
        break missingId;
      }

      id = R.id.hwkPaperName;
      TextView hwkPaperName = ViewBindings.findChildViewById(rootView, id);
      if (hwkPaperName == null) {
        break missingId;
      }

      id = R.id.hwkQuRV;
      RecyclerView hwkQuRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuRV == null) {
        break missingId;
      }

      id = R.id.hwkQuRefresh;
      SmartRefreshLayout hwkQuRefresh = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuRefresh == null) {
        break missingId;
      }

      id = R.id.hwkQuTitlebar;
      TitleBarView hwkQuTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuTitlebar == null) {
        break missingId;
      }

      id = R.id.hwkRegionFilterCompose;
      ComposeView hwkRegionFilterCompose = ViewBindings.findChildViewById(rootView, id);
      if (hwkRegionFilterCompose == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null. The cast throws ClassCastException
      // if the layout's root is not a FrameLayout.
      return new AHwkAssignQuBinding((FrameLayout) rootView, hwkCountView, hwkEmpty,
          hwkFilterCompose, hwkMoreFilterCompose, hwkPaperName, hwkQuRV, hwkQuRefresh, hwkQuTitlebar,
          hwkRegionFilterCompose);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name. For example,
    // if hwkQuRV were absent, five lookups would pass first and the message would end with
    // id/hwkQuRV.
    String missingId = rootView.getResources().getResourceName(id);
    // The mismatch is raised as a NullPointerException, so a caller that catches only
    // InflateException will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
