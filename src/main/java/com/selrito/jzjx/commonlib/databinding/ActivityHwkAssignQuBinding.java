/*
 * Inflates or wraps the activity_hwk_assign_qu layout and exposes its LinearLayoutCompat root and
 * eight descendant views, including SpinnerView, TitleBarView and HwkQuCountView widgets, as final
 * typed fields. Every instance comes from bind: the inflate overloads create the view tree and
 * hand it over, and bind resolves each id in order before calling the private constructor. If any
 * of the eight views is absent, no binding is created and a NullPointerException reports the first
 * missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.commonlib.ui.widget.hwk.HwkQuCountView;

public final class ActivityHwkAssignQuBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Each public field is assigned exactly once, from a lookup that bind has checked, so the
   * NonNull annotations hold for the life of the binding.
   */
  @NonNull
  public final LinearLayoutCompat hwkBtnUsed;

  @NonNull
  public final HwkQuCountView hwkCountView;

  @NonNull
  public final ImageView hwkImgUsed;

  @NonNull
  public final SpinnerView hwkQuDifficulty;

  @NonNull
  public final RecyclerView hwkQuRV;

  @NonNull
  public final SmartRefreshLayout hwkQuRefresh;

  @NonNull
  public final TitleBarView hwkQuTitlebar;

  @NonNull
  public final SpinnerView hwkQuType;

  /**
   * Private; its parameter order must match the argument list in bind, since hwkQuDifficulty and
   * hwkQuType share the SpinnerView type and swapping them would still compile.
   */
  private ActivityHwkAssignQuBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat hwkBtnUsed, @NonNull HwkQuCountView hwkCountView,
      @NonNull ImageView hwkImgUsed, @NonNull SpinnerView hwkQuDifficulty,
      @NonNull RecyclerView hwkQuRV, @NonNull SmartRefreshLayout hwkQuRefresh,
      @NonNull TitleBarView hwkQuTitlebar, @NonNull SpinnerView hwkQuType) {
    this.rootView = rootView;
    this.hwkBtnUsed = hwkBtnUsed;
    this.hwkCountView = hwkCountView;
    this.hwkImgUsed = hwkImgUsed;
    this.hwkQuDifficulty = hwkQuDifficulty;
    this.hwkQuRV = hwkQuRV;
    this.hwkQuRefresh = hwkQuRefresh;
    this.hwkQuTitlebar = hwkQuTitlebar;
    this.hwkQuType = hwkQuType;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkAssignQuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkAssignQuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to derive layout params; attachment is left to the
    // explicit addView, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hwk_assign_qu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkAssignQuBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      // Lookups run top to bottom and stop at the first null, so only one missing id is reported
      // per call even if several views are absent.
      id = R.id.hwkBtnUsed;
      LinearLayoutCompat hwkBtnUsed = ViewBindings.findChildViewById(rootView, id);
      if (hwkBtnUsed == null) {
        break missingId;
      }

      id = R.id.hwkCountView;
      HwkQuCountView hwkCountView = ViewBindings.findChildViewById(rootView, id);
      if (hwkCountView == null) {
        break missingId;
      }

      id = R.id.hwkImgUsed;
      ImageView hwkImgUsed = ViewBindings.findChildViewById(rootView, id);
      if (hwkImgUsed == null) {
        break missingId;
      }

      id = R.id.hwkQuDifficulty;
      SpinnerView hwkQuDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuDifficulty == null) {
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

      id = R.id.hwkQuType;
      SpinnerView hwkQuType = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuType == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after all eight lookups pass; a different root
      // type throws ClassCastException at this point.
      return new ActivityHwkAssignQuBinding((LinearLayoutCompat) rootView, hwkBtnUsed,
          hwkCountView, hwkImgUsed, hwkQuDifficulty, hwkQuRV, hwkQuRefresh, hwkQuTitlebar,
          hwkQuType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
