/*
 * Gives typed access to the root and six id-tagged children of the
 * activity_search_result_magicindicator layout, among them a MagicIndicator and a
 * SmartRefreshLayout from outside libraries. Every way in ends at bind, which looks the six views
 * up in a fixed order and stops at the first one that is absent. An instance therefore exists only
 * once all six were found, so callers can use any field without null checks.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivitySearchResultMagicindicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backBtn;

  /**
   * If the view under indicatorView is not a MagicIndicator, bind throws ClassCastException when
   * it stores the lookup result in its typed local.
   */
  @NonNull
  public final MagicIndicator indicatorView;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshView;

  @NonNull
  public final AppCompatImageView searchBtn;

  @NonNull
  public final TextView searchName;

  private ActivitySearchResultMagicindicatorBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backBtn, @NonNull MagicIndicator indicatorView,
      @NonNull RecyclerView recycleView, @NonNull SmartRefreshLayout refreshView,
      @NonNull AppCompatImageView searchBtn, @NonNull TextView searchName) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.indicatorView = indicatorView;
    this.recycleView = recycleView;
    this.refreshView = refreshView;
    this.searchBtn = searchBtn;
    this.searchName = searchName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchResultMagicindicatorBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchResultMagicindicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root, not parent. parent still
    // supplies layout params for the root's sizing attributes.
    View root = inflater.inflate(R.layout.activity_search_result_magicindicator, parent, false);
    // Attaching is done by hand after inflation, and it needs a non-null parent whenever it is
    // requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchResultMagicindicatorBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.backBtn;
      AppCompatImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.indicatorView;
      MagicIndicator indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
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

      id = R.id.searchBtn;
      AppCompatImageView searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchName;
      TextView searchName = ViewBindings.findChildViewById(rootView, id);
      if (searchName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root element of another type raises ClassCastException
      // here, after all six lookups have passed.
      return new ActivitySearchResultMagicindicatorBinding((LinearLayout) rootView, backBtn,
          indicatorView, recycleView, refreshView, searchBtn, searchName);
    }
    // Trace: with backBtn, indicatorView and recycleView present and refreshView absent, the third
    // check passes and id becomes R.id.refreshView. The break then fires, and getResourceName
    // turns that id into the name shown in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
