/*
 * Gives typed access to the three views of the a_hwk_draft layout: a RecyclerView, a
 * SmartRefreshLayout and a TitleBarView under a LinearLayoutCompat root. Callers use inflate to
 * create the layout or bind to wrap an existing one. Either way, bind checks each id in turn and
 * returns a binding only when all three are present.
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

public final class AHwkDraftBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView hwkDraftRV;

  @NonNull
  public final SmartRefreshLayout hwkDraftRefresh;

  @NonNull
  public final TitleBarView hwkDraftTitlebar;

  /**
   * Only bind calls this, so every reference passed in has already been checked.
   */
  private AHwkDraftBinding(@NonNull LinearLayoutCompat rootView, @NonNull RecyclerView hwkDraftRV,
      @NonNull SmartRefreshLayout hwkDraftRefresh, @NonNull TitleBarView hwkDraftTitlebar) {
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
  public static AHwkDraftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkDraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding afterwards keeps bind working on the layout's
    // own root rather than on the parent.
    View root = inflater.inflate(R.layout.a_hwk_draft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkDraftBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A failed lookup breaks out with id still set to that view; if only hwkDraftTitlebar is
    // missing, the message names it after the other two lookups succeed.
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

      // The root must be a LinearLayoutCompat; another type raises ClassCastException rather than
      // the missing-view error.
      return new AHwkDraftBinding((LinearLayoutCompat) rootView, hwkDraftRV, hwkDraftRefresh,
          hwkDraftTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
