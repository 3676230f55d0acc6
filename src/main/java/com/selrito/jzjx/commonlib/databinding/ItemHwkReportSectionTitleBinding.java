/*
 * Binds a report section title whose root is a TextView, so no child lookup is done. bind casts
 * the root once and exposes it both as the root and as hwkReportTitle.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.commonlib.R;

public final class ItemHwkReportSectionTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView hwkReportTitle;

  /**
   * Private; bind passes the same TextView for both arguments.
   */
  private ItemHwkReportSectionTitleBinding(@NonNull TextView rootView,
      @NonNull TextView hwkReportTitle) {
    this.rootView = rootView;
    this.hwkReportTitle = hwkReportTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkReportSectionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkReportSectionTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the root is added to it below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_hwk_report_section_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkReportSectionTitleBinding bind(@NonNull View rootView) {
    // Rejects a null root before the cast, with "rootView" as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here, so the binding is never built.
    TextView hwkReportTitle = (TextView) rootView;

    // Both fields end up referring to the same TextView object.
    return new ItemHwkReportSectionTitleBinding((TextView) rootView, hwkReportTitle);
  }
}
