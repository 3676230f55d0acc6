/*
 * Gives typed access to the root and four id-tagged children of the activity_search_result layout.
 * Both inflate overloads end in bind, the only place the views are looked up and checked. bind
 * either returns an instance with every field set or throws. Each inflate or bind call returns a
 * new instance, and the instance holds no other state.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;

public final class ActivitySearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshView;

  @NonNull
  public final TextView searchTName;

  /**
   * Private, so bind is the only way to get an instance.
   */
  private ActivitySearchResultBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView backBtn, @NonNull RecyclerView recycleView,
      @NonNull SmartRefreshLayout refreshView, @NonNull TextView searchTName) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.recycleView = recycleView;
    this.refreshView = refreshView;
    this.searchTName = searchTName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater apply parent's layout params to the
    // root. The inflater still returns the layout's own root instead of parent, and bind then
    // casts that root.
    View root = inflater.inflate(R.layout.activity_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchResultBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.refreshView;
      SmartRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.searchTName;
      TextView searchTName = ViewBindings.findChildViewById(rootView, id);
      if (searchTName == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayoutCompat; any other root
      // type makes bind throw ClassCastException.
      return new ActivitySearchResultBinding((LinearLayoutCompat) rootView, backBtn, recycleView,
          refreshView, searchTName);
    }
    // Example: if backBtn is found but recycleView is not, id still holds R.id.recycleView. The
    // message then names recycleView alone, even when refreshView and searchTName are also
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
