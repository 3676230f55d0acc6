/*
 * Inflates the a_tch_detail layout, or wraps an existing instance of it, and exposes a title bar,
 * a SmartRefreshLayout, a RecyclerView and an included block. The included block is wrapped in its
 * own ItemLiveClsTeacherBinding. Every path ends in bind, which resolves each id under the root in
 * a fixed order and either builds the binding or throws naming the first missing id. Nothing is
 * reassigned after construction.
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

public final class ATchDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView tchDetailClsRV;

  @NonNull
  public final ItemLiveClsTeacherBinding tchDetailInfo;

  @NonNull
  public final SmartRefreshLayout tchDetailRefresh;

  @NonNull
  public final TitleBarView tchDetailTitlebar;

  private ATchDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView tchDetailClsRV, @NonNull ItemLiveClsTeacherBinding tchDetailInfo,
      @NonNull SmartRefreshLayout tchDetailRefresh, @NonNull TitleBarView tchDetailTitlebar) {
    this.rootView = rootView;
    this.tchDetailClsRV = tchDetailClsRV;
    this.tchDetailInfo = tchDetailInfo;
    this.tchDetailRefresh = tchDetailRefresh;
    this.tchDetailTitlebar = tchDetailTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ATchDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ATchDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind expects. parent
    // only supplies layout params, and it must be non-null when attachToParent is true or addView
    // throws.
    View root = inflater.inflate(R.layout.a_tch_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ATchDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tchDetailClsRV;
      RecyclerView tchDetailClsRV = ViewBindings.findChildViewById(rootView, id);
      if (tchDetailClsRV == null) {
        break missingId;
      }

      id = R.id.tchDetailInfo;
      // The included layout is found by its include id and held as a plain View, because only the
      // nested binding reads its children.
      View tchDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (tchDetailInfo == null) {
        break missingId;
      }
      // The nested bind runs before tchDetailRefresh and tchDetailTitlebar are looked up, so
      // anything it rejects stops this method before those ids are checked.
      ItemLiveClsTeacherBinding binding_tchDetailInfo = ItemLiveClsTeacherBinding.bind(tchDetailInfo);

      id = R.id.tchDetailRefresh;
      SmartRefreshLayout tchDetailRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tchDetailRefresh == null) {
        break missingId;
      }

      id = R.id.tchDetailTitlebar;
      TitleBarView tchDetailTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (tchDetailTitlebar == null) {
        break missingId;
      }

      // rootView must be a LinearLayoutCompat; otherwise this cast throws ClassCastException.
      return new ATchDetailBinding((LinearLayoutCompat) rootView, tchDetailClsRV,
          binding_tchDetailInfo, tchDetailRefresh, tchDetailTitlebar);
    }
    // id still holds the value assigned just before the failed lookup, so the message carries that
    // view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
