/*
 * Wraps the inflated view tree of the list screen and exposes its RecyclerView, SmartRefreshLayout
 * and TitleBarView as final fields. Both inflate overloads build the activity_live_cls_list layout
 * and hand its root to bind, and bind can also be called directly on an existing root. bind
 * resolves the three views in a fixed order and throws on the first one absent, so a returned
 * binding always has every field set.
 */
package com.selrito.jzjx.commonlib.databinding;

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
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityLiveClsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView liveClsListRV;

  @NonNull
  public final SmartRefreshLayout liveClsRefresh;

  @NonNull
  public final TitleBarView liveClsTitlebar;

  private ActivityLiveClsListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView liveClsListRV, @NonNull SmartRefreshLayout liveClsRefresh,
      @NonNull TitleBarView liveClsTitlebar) {
    this.rootView = rootView;
    this.liveClsListRV = liveClsListRV;
    this.liveClsRefresh = liveClsRefresh;
    this.liveClsTitlebar = liveClsTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveClsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root itself. The optional attach happens
    // on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_live_cls_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveClsListBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported below.
    int id;
    // Lookups run in the order list, refresh, title bar. If the refresh layout is absent, id still
    // holds R.id.liveClsRefresh when control breaks out, and that name ends up in the exception.
    missingId: {
      id = R.id.liveClsListRV;
      RecyclerView liveClsListRV = ViewBindings.findChildViewById(rootView, id);
      if (liveClsListRV == null) {
        break missingId;
      }

      id = R.id.liveClsRefresh;
      SmartRefreshLayout liveClsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (liveClsRefresh == null) {
        break missingId;
      }

      id = R.id.liveClsTitlebar;
      TitleBarView liveClsTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (liveClsTitlebar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayoutCompat; any other root type raises
      // ClassCastException after all three lookups have succeeded.
      return new ActivityLiveClsListBinding((LinearLayoutCompat) rootView, liveClsListRV,
          liveClsRefresh, liveClsTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
