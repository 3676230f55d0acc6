/*
 * Binds the activity_hwk_report layout, the largest here, with seventeen required children. These
 * are text fields for scores, rate, time and title, navigation and student buttons, a
 * RecyclerView, a TitleBarView, and three container groups. Both inflate methods create the tree
 * and pass its root to bind. bind looks up every child by id in field order and builds an instance
 * only if all are present. Every public field of a returned binding is therefore non-null. A
 * layout lacking any one id fails inside bind with that id in the message.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityHwkReportBinding implements ViewBinding {
  /**
   * The root, exposed through getRoot. bind casts the received view to LinearLayoutCompat, so the
   * layout's top element must have that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkReportAvgScore;

  @NonNull
  public final TextView hwkReportBtnNext;

  @NonNull
  public final TextView hwkReportBtnPrevious;

  @NonNull
  public final TextView hwkReportMaxScore;

  @NonNull
  public final RecyclerView hwkReportRV;

  /**
   * One of several TextViews whose field names refer to scores. Each lookup in bind casts to
   * TextView, so every matching layout view must be a TextView or subclass.
   */
  @NonNull
  public final TextView hwkReportScore;

  @NonNull
  public final TextView hwkReportScoreRate;

  @NonNull
  public final TextView hwkReportStuBtn;

  /**
   * The only FrameLayout among the children, while the two groups after it are LinearLayoutCompat.
   * The casts in bind require each id in the layout to carry exactly these classes.
   */
  @NonNull
  public final FrameLayout hwkReportStuDetailGroup;

  @NonNull
  public final LinearLayoutCompat hwkReportTchBtnGroup;

  @NonNull
  public final LinearLayoutCompat hwkReportTchDetailGroup;

  @NonNull
  public final TextView hwkReportTime;

  @NonNull
  public final TextView hwkReportTitle;

  /**
   * The layout's title bar, typed as the library's TitleBarView like the title bars of the other
   * bindings in this package.
   */
  @NonNull
  public final TitleBarView hwkReportTitlebar;

  @NonNull
  public final TextView scoreObjective;

  @NonNull
  public final TextView scoreSubjective;

  @NonNull
  public final TextView scoreTotal;

  /**
   * Private, so instances exist only after bind has found all seventeen views. The argument order
   * here must match the order in which bind passes them.
   */
  private ActivityHwkReportBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkReportAvgScore, @NonNull TextView hwkReportBtnNext,
      @NonNull TextView hwkReportBtnPrevious, @NonNull TextView hwkReportMaxScore,
      @NonNull RecyclerView hwkReportRV, @NonNull TextView hwkReportScore,
      @NonNull TextView hwkReportScoreRate, @NonNull TextView hwkReportStuBtn,
      @NonNull FrameLayout hwkReportStuDetailGroup,
      @NonNull LinearLayoutCompat hwkReportTchBtnGroup,
      @NonNull LinearLayoutCompat hwkReportTchDetailGroup, @NonNull TextView hwkReportTime,
      @NonNull TextView hwkReportTitle, @NonNull TitleBarView hwkReportTitlebar,
      @NonNull TextView scoreObjective, @NonNull TextView scoreSubjective,
      @NonNull TextView scoreTotal) {
    this.rootView = rootView;
    this.hwkReportAvgScore = hwkReportAvgScore;
    this.hwkReportBtnNext = hwkReportBtnNext;
    this.hwkReportBtnPrevious = hwkReportBtnPrevious;
    this.hwkReportMaxScore = hwkReportMaxScore;
    this.hwkReportRV = hwkReportRV;
    this.hwkReportScore = hwkReportScore;
    this.hwkReportScoreRate = hwkReportScoreRate;
    this.hwkReportStuBtn = hwkReportStuBtn;
    this.hwkReportStuDetailGroup = hwkReportStuDetailGroup;
    this.hwkReportTchBtnGroup = hwkReportTchBtnGroup;
    this.hwkReportTchDetailGroup = hwkReportTchDetailGroup;
    this.hwkReportTime = hwkReportTime;
    this.hwkReportTitle = hwkReportTitle;
    this.hwkReportTitlebar = hwkReportTitlebar;
    this.scoreObjective = scoreObjective;
    this.scoreSubjective = scoreSubjective;
    this.scoreTotal = scoreTotal;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root without layout parameters from any container until
    // a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. With true, LayoutInflater returns the parent, and bind would
    // search and cast that instead of the report root. The root is attached afterwards with
    // addView when requested.
    View root = inflater.inflate(R.layout.activity_hwk_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkReportBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Checks begin with hwkReportAvgScore and run in field order through scoreTotal. For
      // example, if hwkReportRV and scoreTotal are both missing, the four lookups before
      // hwkReportRV succeed, the fifth fails, and hwkReportRV is what gets reported.
      id = R.id.hwkReportAvgScore;
      TextView hwkReportAvgScore = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportAvgScore == null) {
        break missingId;
      }

      id = R.id.hwkReportBtnNext;
      TextView hwkReportBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportBtnNext == null) {
        break missingId;
      }

      id = R.id.hwkReportBtnPrevious;
      TextView hwkReportBtnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportBtnPrevious == null) {
        break missingId;
      }

      id = R.id.hwkReportMaxScore;
      TextView hwkReportMaxScore = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportMaxScore == null) {
        break missingId;
      }

      id = R.id.hwkReportRV;
      RecyclerView hwkReportRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportRV == null) {
        break missingId;
      }

      id = R.id.hwkReportScore;
      TextView hwkReportScore = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportScore == null) {
        break missingId;
      }

      id = R.id.hwkReportScoreRate;
      TextView hwkReportScoreRate = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportScoreRate == null) {
        break missingId;
      }

      id = R.id.hwkReportStuBtn;
      TextView hwkReportStuBtn = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportStuBtn == null) {
        break missingId;
      }

      id = R.id.hwkReportStuDetailGroup;
      FrameLayout hwkReportStuDetailGroup = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportStuDetailGroup == null) {
        break missingId;
      }

      // This group and the next are looked up as LinearLayoutCompat, unlike
      // hwkReportStuDetailGroup. Swapping view classes in the layout without changing these types
      // throws ClassCastException here.
      id = R.id.hwkReportTchBtnGroup;
      LinearLayoutCompat hwkReportTchBtnGroup = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportTchBtnGroup == null) {
        break missingId;
      }

      id = R.id.hwkReportTchDetailGroup;
      LinearLayoutCompat hwkReportTchDetailGroup = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportTchDetailGroup == null) {
        break missingId;
      }

      id = R.id.hwkReportTime;
      TextView hwkReportTime = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportTime == null) {
        break missingId;
      }

      id = R.id.hwkReportTitle;
      TextView hwkReportTitle = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportTitle == null) {
        break missingId;
      }

      id = R.id.hwkReportTitlebar;
      TitleBarView hwkReportTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportTitlebar == null) {
        break missingId;
      }

      id = R.id.scoreObjective;
      TextView scoreObjective = ViewBindings.findChildViewById(rootView, id);
      if (scoreObjective == null) {
        break missingId;
      }

      id = R.id.scoreSubjective;
      TextView scoreSubjective = ViewBindings.findChildViewById(rootView, id);
      if (scoreSubjective == null) {
        break missingId;
      }

      id = R.id.scoreTotal;
      TextView scoreTotal = ViewBindings.findChildViewById(rootView, id);
      if (scoreTotal == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups return non-null. The root is cast, not looked up,
      // since bind was handed it directly.
      return new ActivityHwkReportBinding((LinearLayoutCompat) rootView, hwkReportAvgScore,
          hwkReportBtnNext, hwkReportBtnPrevious, hwkReportMaxScore, hwkReportRV, hwkReportScore,
          hwkReportScoreRate, hwkReportStuBtn, hwkReportStuDetailGroup, hwkReportTchBtnGroup,
          hwkReportTchDetailGroup, hwkReportTime, hwkReportTitle, hwkReportTitlebar,
          scoreObjective, scoreSubjective, scoreTotal);
    }
    // id still holds the first failing lookup. getResourceName turns it into package:id/name text
    // so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
