/*
 * Binds the activity_hwk_pre_check layout: two OptionView rows, a recycler view, a title bar and
 * two text views. inflate produces the tree, and bind finds the six ids in field order. Only if
 * all are found does bind build the object, which then serves the stored references and the root.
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

public final class ActivityHwkPreCheckBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which returns the concrete LinearLayoutCompat rather than a plain
   * View.
   */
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

  private ActivityHwkPreCheckBinding(@NonNull LinearLayoutCompat rootView,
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
  public static ActivityHwkPreCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with a null parent and no attaching, so the caller decides
    // where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkPreCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. The manual addView below does the attaching,
    // once, when asked.
    View root = inflater.inflate(R.layout.activity_hwk_pre_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkPreCheckBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Search order follows the fields, and id changes before each search. If hwkReportBtn is
    // absent, the four earlier views are found, the break leaves id at hwkReportBtn, and hwkTitle
    // is never searched.
    missingId: {
      id = R.id.hwkOpEndTime;
      // The generic result is cast to OptionView on assignment, so an id bound to another view
      // type throws ClassCastException here.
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

      // Reached only when all six views were found; the root cast throws ClassCastException if the
      // layout's top view is not a LinearLayoutCompat.
      return new ActivityHwkPreCheckBinding((LinearLayoutCompat) rootView, hwkOpEndTime, hwkOpStatus,
          hwkPreCheckRV, hwkPreTitlebar, hwkReportBtn, hwkTitle);
    }
    // getResourceName turns the integer id into its package, type and entry name, which makes the
    // exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
