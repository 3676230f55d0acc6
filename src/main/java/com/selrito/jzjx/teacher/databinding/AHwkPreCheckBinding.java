/*
 * Gives typed access to the six views of the a_hwk_pre_check layout, rooted in a
 * LinearLayoutCompat: two OptionViews, a RecyclerView, a TitleBarView and two TextViews. inflate
 * builds the view tree and hands its root to bind, which finds each child by id, in declaration
 * order, before constructing the binding. A missing child aborts the bind with an exception, so a
 * returned instance always has every field set.
 */
package com.selrito.jzjx.teacher.databinding;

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

import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class AHwkPreCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final OptionView hwkOpEndTime;

  @NonNull
  public final OptionView hwkOpStatus;

  @NonNull
  public final RecyclerView hwkPreCheckRV;

  @NonNull
  public final TitleBarView hwkPreTitlebar;

  @NonNull
  public final TextView hwkReportBtn;

  @NonNull
  public final TextView hwkTitle;

  /**
   * Private, so bind is the only path in, and its checks guarantee each argument is non-null.
   */
  private AHwkPreCheckBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull OptionView hwkOpEndTime, @NonNull OptionView hwkOpStatus,
      @NonNull RecyclerView hwkPreCheckRV, @NonNull TitleBarView hwkPreTitlebar,
      @NonNull TextView hwkReportBtn, @NonNull TextView hwkTitle) {
    this.rootView = rootView;
    this.hwkOpEndTime = hwkOpEndTime;
    this.hwkOpStatus = hwkOpStatus;
    this.hwkPreCheckRV = hwkPreCheckRV;
    this.hwkPreTitlebar = hwkPreTitlebar;
    this.hwkReportBtn = hwkReportBtn;
    this.hwkTitle = hwkTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AHwkPreCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkPreCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout parameters but never attaches; attaching is left to
    // addView so that bind still receives the layout root.
    View root = inflater.inflate(R.layout.a_hwk_pre_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkPreCheckBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each id is assigned just before its lookup; if hwkReportBtn were absent, five lookups would
    // run, id would hold R.id.hwkReportBtn, and the break would skip the constructor call.
    missingId: {
      id = R.id.hwkOpEndTime;
      OptionView hwkOpEndTime = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpEndTime == null) {
        break missingId;
      }

      id = R.id.hwkOpStatus;
      OptionView hwkOpStatus = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpStatus == null) {
        break missingId;
      }

      id = R.id.hwkPreCheckRV;
      RecyclerView hwkPreCheckRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkPreCheckRV == null) {
        break missingId;
      }

      id = R.id.hwkPreTitlebar;
      TitleBarView hwkPreTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkPreTitlebar == null) {
        break missingId;
      }

      id = R.id.hwkReportBtn;
      TextView hwkReportBtn = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportBtn == null) {
        break missingId;
      }

      id = R.id.hwkTitle;
      TextView hwkTitle = ViewBindings.findChildViewById(rootView, id);
      if (hwkTitle == null) {
        break missingId;
      }

      // Casting here requires the bound root to be a LinearLayoutCompat, matching the layout.
      return new AHwkPreCheckBinding((LinearLayoutCompat) rootView, hwkOpEndTime, hwkOpStatus,
          hwkPreCheckRV, hwkPreTitlebar, hwkReportBtn, hwkTitle);
    }
    // Reached only through a break; the message carries the full resource name of the first
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
