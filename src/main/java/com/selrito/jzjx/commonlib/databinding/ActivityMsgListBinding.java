/*
 * Binds the message list screen: a RecyclerView, a SmartRefreshLayout and a title bar under a
 * LinearLayoutCompat root. inflate creates activity_msg_list, attaches it to a parent itself when
 * asked, and passes the root to bind. bind fetches the three views in order and returns a binding
 * only if all of them are present.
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

public final class ActivityMsgListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView msgListRV;

  @NonNull
  public final SmartRefreshLayout msgListRefresh;

  @NonNull
  public final TitleBarView msgListTitlebar;

  private ActivityMsgListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView msgListRV, @NonNull SmartRefreshLayout msgListRefresh,
      @NonNull TitleBarView msgListTitlebar) {
    this.rootView = rootView;
    this.msgListRV = msgListRV;
    this.msgListRefresh = msgListRefresh;
    this.msgListTitlebar = msgListTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false means inflate returns the new root even when parent is
    // given, and bind needs that root as its search root.
    View root = inflater.inflate(R.layout.activity_msg_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgListBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported below.
    int id;
    // For example, with msgListRV present and msgListRefresh absent, id is R.id.msgListRefresh at
    // the break and msgListTitlebar is never looked up.
    missingId: {
      id = R.id.msgListRV;
      RecyclerView msgListRV = ViewBindings.findChildViewById(rootView, id);
      if (msgListRV == null) {
        break missingId;
      }

      id = R.id.msgListRefresh;
      SmartRefreshLayout msgListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (msgListRefresh == null) {
        break missingId;
      }

      id = R.id.msgListTitlebar;
      TitleBarView msgListTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (msgListTitlebar == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat, so a different root type in the layout fails here
      // rather than at a lookup.
      return new ActivityMsgListBinding((LinearLayoutCompat) rootView, msgListRV, msgListRefresh,
          msgListTitlebar);
    }
    // getResourceName converts the failing id into a package:type/entry string for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
