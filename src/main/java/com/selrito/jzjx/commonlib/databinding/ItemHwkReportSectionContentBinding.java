/*
 * Binds a report section content row: inflate builds the layout, and bind looks up hwkReportOrder
 * and then hwkReportScore under its LinearLayoutCompat root. The binding is created only when both
 * views are found. Otherwise bind throws a NullPointerException that carries the resource name of
 * the first missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemHwkReportSectionContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkReportOrder;

  @NonNull
  public final TextView hwkReportScore;

  /**
   * Private, so every instance comes from bind with both text views present.
   */
  private ItemHwkReportSectionContentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkReportOrder, @NonNull TextView hwkReportScore) {
    this.rootView = rootView;
    this.hwkReportOrder = hwkReportOrder;
    this.hwkReportScore = hwkReportScore;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkReportSectionContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkReportSectionContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params without attaching it; attaching is done below only
    // on request.
    View root = inflater.inflate(R.layout.item_hwk_report_section_content, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkReportSectionContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A break here bypasses the return, so the throw below always sees the id of the failed
    // lookup.
    missingId: {
      id = R.id.hwkReportOrder;
      TextView hwkReportOrder = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportOrder == null) {
        break missingId;
      }

      id = R.id.hwkReportScore;
      TextView hwkReportScore = ViewBindings.findChildViewById(rootView, id);
      if (hwkReportScore == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat throws ClassCastException.
      return new ItemHwkReportSectionContentBinding((LinearLayoutCompat) rootView, hwkReportOrder,
          hwkReportScore);
    }
    // Example: if hwkReportOrder is absent, id is R.id.hwkReportOrder, the message ends in
    // id/hwkReportOrder, and hwkReportScore is not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
