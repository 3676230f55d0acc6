/*
 * Wraps the activity_hwk layout: a title bar, a book image and label, a filter button, an assign
 * card, a refresh layout, an indicator and a recycler view. inflate builds the view tree and
 * passes its root to bind. bind searches for the eight ids in field order and fails on the first
 * absent one. Otherwise it stores all of them, so later code reads fields instead of searching the
 * tree again.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityHwkBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is not looked up by id, because it is the view that bind was given.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView bookImg;

  @NonNull
  public final TextView bookTxt;

  @NonNull
  public final LinearLayoutCompat filterBtn;

  @NonNull
  public final CardView hwkBtnAssign;

  @NonNull
  public final SmartRefreshLayout hwkRefresh;

  @NonNull
  public final MagicIndicator indicatorView;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TitleBarView titleBar;

  private ActivityHwkBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView bookImg,
      @NonNull TextView bookTxt, @NonNull LinearLayoutCompat filterBtn,
      @NonNull CardView hwkBtnAssign, @NonNull SmartRefreshLayout hwkRefresh,
      @NonNull MagicIndicator indicatorView, @NonNull RecyclerView recycleView,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.bookImg = bookImg;
    this.bookTxt = bookTxt;
    this.filterBtn = filterBtn;
    this.hwkBtnAssign = hwkBtnAssign;
    this.hwkRefresh = hwkRefresh;
    this.indicatorView = indicatorView;
    this.recycleView = recycleView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container and is attached
    // nowhere. The caller must place it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. A true value is handled by the addView
    // below, after inflation, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_hwk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in declaration order, and each one overwrites id first. If both filterBtn and
    // titleBar are absent, the break happens at filterBtn and only that name is reported.
    missingId: {
      id = R.id.bookImg;
      ImageView bookImg = ViewBindings.findChildViewById(rootView, id);
      if (bookImg == null) {
        break missingId;
      }

      id = R.id.bookTxt;
      TextView bookTxt = ViewBindings.findChildViewById(rootView, id);
      if (bookTxt == null) {
        break missingId;
      }

      id = R.id.filterBtn;
      LinearLayoutCompat filterBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterBtn == null) {
        break missingId;
      }

      id = R.id.hwkBtnAssign;
      CardView hwkBtnAssign = ViewBindings.findChildViewById(rootView, id);
      if (hwkBtnAssign == null) {
        break missingId;
      }

      id = R.id.hwkRefresh;
      // findChildViewById is generic, so assigning its result to a typed local inserts a cast. An
      // id that points at a view of another type throws ClassCastException here, not a
      // missing-view error.
      SmartRefreshLayout hwkRefresh = ViewBindings.findChildViewById(rootView, id);
      if (hwkRefresh == null) {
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

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // This is reached only when all eight lookups found a view, so every @NonNull field really
      // holds one.
      return new ActivityHwkBinding((LinearLayoutCompat) rootView, bookImg, bookTxt, filterBtn,
          hwkBtnAssign, hwkRefresh, indicatorView, recycleView, titleBar);
    }
    // The numeric id is turned into its full resource name, so the exception says which view is
    // absent instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
