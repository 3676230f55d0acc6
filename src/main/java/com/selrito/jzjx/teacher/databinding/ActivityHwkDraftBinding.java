/*
 * Binds the activity_hwk_draft layout: a recycler view inside a refresh layout, under a title bar.
 * inflate creates the tree, and bind checks that all three ids are present before building the
 * object. A lookup failure stops at the first absent id and reports its resource name.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityHwkDraftBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView hwkDraftRV;

  @NonNull
  public final SmartRefreshLayout hwkDraftRefresh;

  @NonNull
  public final TitleBarView hwkDraftTitlebar;

  private ActivityHwkDraftBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView hwkDraftRV, @NonNull SmartRefreshLayout hwkDraftRefresh,
      @NonNull TitleBarView hwkDraftTitlebar) {
    this.rootView = rootView;
    this.hwkDraftRV = hwkDraftRV;
    this.hwkDraftRefresh = hwkDraftRefresh;
    this.hwkDraftTitlebar = hwkDraftTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkDraftBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the root has no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkDraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. Attaching happens in the branch below, so bind runs on the layout
    // root in either case.
    View root = inflater.inflate(R.layout.activity_hwk_draft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkDraftBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each step records its id before searching, so the break hands the right id to the error
    // below. If hwkDraftRefresh is absent, hwkDraftRV was already found and the message names
    // hwkDraftRefresh.
    missingId: {
      id = R.id.hwkDraftRV;
      RecyclerView hwkDraftRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkDraftRV == null) {
        break missingId;
      }

      id = R.id.hwkDraftRefresh;
      SmartRefreshLayout hwkDraftRefresh = ViewBindings.findChildViewById(rootView, id);
      if (hwkDraftRefresh == null) {
        break missingId;
      }

      id = R.id.hwkDraftTitlebar;
      TitleBarView hwkDraftTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkDraftTitlebar == null) {
        break missingId;
      }

      // The root cast needs a LinearLayoutCompat at the top of the layout; a different root type
      // ends in ClassCastException.
      return new ActivityHwkDraftBinding((LinearLayoutCompat) rootView, hwkDraftRV, hwkDraftRefresh,
          hwkDraftTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
