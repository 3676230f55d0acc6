/*
 * Binds the title bar, refresh layout and RecyclerView of the a_live_cls_list layout to final
 * fields. Inflating goes through bind, which checks the three ids in order and throws with the
 * first missing id's resource name.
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

/**
 * Immutable after construction; the only entry points are the static factories.
 */
public final class ALiveClsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView liveClsListRV;

  @NonNull
  public final SmartRefreshLayout liveClsRefresh;

  @NonNull
  public final TitleBarView liveClsTitlebar;

  private ALiveClsListBinding(@NonNull LinearLayoutCompat rootView,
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
  public static ALiveClsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ALiveClsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached; an attached parent is only used for layout params at this
    // point.
    View root = inflater.inflate(R.layout.a_live_cls_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ALiveClsListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Order of checks is liveClsListRV, liveClsRefresh, then liveClsTitlebar. With both of the
    // last two missing, the message names liveClsRefresh.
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

      // The cast assumes the layout root is a LinearLayoutCompat; a different root type fails here
      // with ClassCastException.
      return new ALiveClsListBinding((LinearLayoutCompat) rootView, liveClsListRV, liveClsRefresh,
          liveClsTitlebar);
    }
    // Builds the message from the resource name, not the raw integer, so the failure names the
    // view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
