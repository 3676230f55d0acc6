/*
 * Binds the a_report_table layout to typed view fields. Each inflate overload loads the layout and
 * hands its root to bind. bind finds every required child by id and builds the instance only if
 * all of them are found. The fields are final and are set once in the private constructor.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.StateRecyclerView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class AReportTableBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final StateRecyclerView anlsRV;

  @NonNull
  public final TitleBarView titleBar;

  private AReportTableBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull StateRecyclerView anlsRV, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.anlsRV = anlsRV;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AReportTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AReportTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only supplies layout params. Attaching is
    // done by the addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.a_report_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AReportTableBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      id = R.id.anlsRV;
      StateRecyclerView anlsRV = ViewBindings.findChildViewById(rootView, id);
      if (anlsRV == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The cast throws ClassCastException if the layout's
      // root is not a LinearLayoutCompat.
      return new AReportTableBinding((LinearLayoutCompat) rootView, anlsRV, titleBar);
    }
    // Reached by break. For example, if titleBar is missing, id still holds R.id.titleBar, and its
    // full resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
