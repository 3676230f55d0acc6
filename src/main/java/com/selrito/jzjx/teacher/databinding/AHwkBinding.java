/*
 * Gives typed access to the eight views of the a_hwk layout, rooted in a LinearLayoutCompat,
 * including a SmartRefreshLayout, a RecyclerView and a MagicIndicator. The inflate overloads
 * inflate the layout and delegate to bind, which resolves each child by id in the same order as
 * the fields are declared. An instance is created only after every lookup succeeds. Otherwise bind
 * throws, naming the first view it could not find, so callers never receive a partly filled
 * binding.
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

public final class AHwkBinding implements ViewBinding {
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

  /**
   * Reached only from bind, after all eight views have been found.
   */
  private AHwkBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView bookImg,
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
  public static AHwkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the root of a_hwk are not applied to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not handed to the inflater; the root is added with addView instead, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.a_hwk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run from bookImg to titleBar; if, say, recycleView is missing, six views have
    // already been found, id holds R.id.recycleView, and control jumps past the block.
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

      // Casting the argument ties bind to views whose root is a LinearLayoutCompat, as in a_hwk.
      return new AHwkBinding((LinearLayoutCompat) rootView, bookImg, bookTxt, filterBtn,
          hwkBtnAssign, hwkRefresh, indicatorView, recycleView, titleBar);
    }
    // Runs only after a break; getResourceName turns the failing id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
