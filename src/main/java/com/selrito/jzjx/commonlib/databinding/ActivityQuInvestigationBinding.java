/*
 * Binds the activity_qu_investigation layout: a Banner, a RecyclerView, a SmartRefreshLayout and a
 * title bar under a LinearLayoutCompat root. inflate creates the layout, attaches it by hand when
 * asked and delegates to bind. bind resolves the four views and returns a binding with final
 * fields, or throws naming the first view not found.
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
import com.youth.banner.Banner;

public final class ActivityQuInvestigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Banner adBanner;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshView;

  @NonNull
  public final TitleBarView titleBar;

  private ActivityQuInvestigationBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Banner adBanner, @NonNull RecyclerView recycleView,
      @NonNull SmartRefreshLayout refreshView, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.adBanner = adBanner;
    this.recycleView = recycleView;
    this.refreshView = refreshView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuInvestigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuInvestigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root, not parent, is returned because attachToRoot is false; when parent is given it
    // supplies layout params only.
    View root = inflater.inflate(R.layout.activity_qu_investigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuInvestigationBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported below.
    int id;
    // Lookup order is adBanner, recycleView, refreshView, titleBar. If adBanner is absent, the
    // break happens at once with id at R.id.adBanner, and none of the other three is searched.
    missingId: {
      id = R.id.adBanner;
      Banner adBanner = ViewBindings.findChildViewById(rootView, id);
      if (adBanner == null) {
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

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Only reached with all four views non-null; the root must be a LinearLayoutCompat for this
      // cast to succeed.
      return new ActivityQuInvestigationBinding((LinearLayoutCompat) rootView, adBanner,
          recycleView, refreshView, titleBar);
    }
    // After a break, id names the absent view, and getResourceName turns it into the readable name
    // put in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
