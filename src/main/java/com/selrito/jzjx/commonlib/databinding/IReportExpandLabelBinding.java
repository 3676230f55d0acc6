/*
 * Binds R.layout.i_report_expand_label: a LinearLayoutCompat root holding a report icon and name,
 * plus an expand/collapse group with its own icon and text. inflate creates the tree and passes
 * the root to bind. bind looks up five children by id in a fixed order and stops at the first
 * absent one, throwing with its resource name. The resulting fields are final and keep pointing at
 * the same views.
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

public final class IReportExpandLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final TextView expandText;

  /**
   * A LinearLayoutCompat reached by id, distinct from the root.
   */
  @NonNull
  public final LinearLayoutCompat reportExpandCollapse;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final TextView reportName;

  private IReportExpandLabelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView expandIcon, @NonNull TextView expandText,
      @NonNull LinearLayoutCompat reportExpandCollapse, @NonNull ImageView reportIcon,
      @NonNull TextView reportName) {
    this.rootView = rootView;
    this.expandIcon = expandIcon;
    this.expandText = expandText;
    this.reportExpandCollapse = reportExpandCollapse;
    this.reportIcon = reportIcon;
    this.reportName = reportName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Leaves the inflated root detached and without layout params derived from a parent.
   */
  @NonNull
  public static IReportExpandLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IReportExpandLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told false and the root is added through addView, so a true attachToParent
    // with a null parent throws there.
    View root = inflater.inflate(R.layout.i_report_expand_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IReportExpandLabelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Order is expandIcon, expandText, reportExpandCollapse, reportIcon, reportName. A layout
    // lacking only reportIcon passes three lookups, then sets id to R.id.reportIcon, breaks out
    // and reports that name.
    missingId: {
      id = R.id.expandIcon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.expandText;
      TextView expandText = ViewBindings.findChildViewById(rootView, id);
      if (expandText == null) {
        break missingId;
      }

      id = R.id.reportExpandCollapse;
      LinearLayoutCompat reportExpandCollapse = ViewBindings.findChildViewById(rootView, id);
      if (reportExpandCollapse == null) {
        break missingId;
      }

      id = R.id.reportIcon;
      ImageView reportIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportIcon == null) {
        break missingId;
      }

      id = R.id.reportName;
      TextView reportName = ViewBindings.findChildViewById(rootView, id);
      if (reportName == null) {
        break missingId;
      }

      // The root cast happens only after all five children are found; a non-LinearLayoutCompat
      // root throws ClassCastException here.
      return new IReportExpandLabelBinding((LinearLayoutCompat) rootView, expandIcon, expandText,
          reportExpandCollapse, reportIcon, reportName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
