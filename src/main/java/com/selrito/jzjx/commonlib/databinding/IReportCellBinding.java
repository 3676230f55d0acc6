/*
 * Binds R.layout.i_report_cell, a LinearLayoutCompat root with an image child and a text child.
 * bind takes the root itself as the tableCell field. It then looks up tableCellImg and
 * tableCellText by id and throws, naming the first one that is absent.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class IReportCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Same object that getRoot returns; bind sets it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayoutCompat tableCell;

  @NonNull
  public final ImageView tableCellImg;

  @NonNull
  public final TextView tableCellText;

  private IReportCellBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat tableCell, @NonNull ImageView tableCellImg,
      @NonNull TextView tableCellText) {
    this.rootView = rootView;
    this.tableCell = tableCell;
    this.tableCellImg = tableCellImg;
    this.tableCellText = tableCellText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IReportCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IReportCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but attaching is left to addView, which needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.i_report_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IReportCellBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is reused as tableCell with no lookup, so this step can never break out. A root
      // that is not a LinearLayoutCompat throws ClassCastException here, before any child is
      // searched.
      LinearLayoutCompat tableCell = (LinearLayoutCompat) rootView;

      id = R.id.tableCellImg;
      ImageView tableCellImg = ViewBindings.findChildViewById(rootView, id);
      if (tableCellImg == null) {
        break missingId;
      }

      id = R.id.tableCellText;
      TextView tableCellText = ViewBindings.findChildViewById(rootView, id);
      if (tableCellText == null) {
        break missingId;
      }

      // rootView and tableCell are passed as the same view, so both fields refer to one object.
      return new IReportCellBinding((LinearLayoutCompat) rootView, tableCell, tableCellImg,
          tableCellText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
