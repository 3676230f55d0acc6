/*
 * Inflates or wraps the activity_hwk_report_detail layout and exposes its LinearLayoutCompat root
 * plus three child views as final fields. Both inflate overloads lead into bind, which looks up
 * each required id in a fixed order and builds the object only when all three are found. If any is
 * missing, bind throws before an instance exists, so a held binding always has every view.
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
import com.selrito.jzjx.commonlib.ui.widget.hwk.HwkDoingAnswerView;

public final class ActivityHwkReportDetailBinding implements ViewBinding {
  /**
   * Root of the tree, handed out only through getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout hwkQuWebContainer;

  @NonNull
  public final HwkDoingAnswerView hwkReportAnswerView;

  @NonNull
  public final TitleBarView hwkTitlebar;

  private ActivityHwkReportDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout hwkQuWebContainer, @NonNull HwkDoingAnswerView hwkReportAnswerView,
      @NonNull TitleBarView hwkTitlebar) {
    this.rootView = rootView;
    this.hwkQuWebContainer = hwkQuWebContainer;
    this.hwkReportAnswerView = hwkReportAnswerView;
    this.hwkTitlebar = hwkTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkReportDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkReportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params; attaching is
    // done by hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hwk_report_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkReportDetailBinding bind(@NonNull View rootView) {
    // Keeps the id last searched, so after a break out of the labeled block it still names the
    // first view that was not found.
    int id;
    missingId: {
      id = R.id.hwkQuWebContainer;
      FrameLayout hwkQuWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuWebContainer == null) {
        break missingId;
      }

      id = R.id.hwkReportAnswerView;
      HwkDoingAnswerView hwkReportAnswerView = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportAnswerView == null) {
        break missingId;
      }

      id = R.id.hwkTitlebar;
      TitleBarView hwkTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkTitlebar == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayoutCompat, or it fails with
      // ClassCastException.
      return new ActivityHwkReportDetailBinding((LinearLayoutCompat) rootView, hwkQuWebContainer,
          hwkReportAnswerView, hwkTitlebar);
    }
    // Example: if hwkReportAnswerView is absent, id still equals R.id.hwkReportAnswerView, the
    // title bar is never searched, and the message ends with that resource's full
    // package:id/hwkReportAnswerView name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
