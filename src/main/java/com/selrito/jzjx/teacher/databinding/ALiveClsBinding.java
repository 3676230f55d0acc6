/*
 * Binds the views of the a_live_cls layout to typed final fields, so callers can reach them
 * without their own lookups. The inflate methods build the view tree and pass its root to bind.
 * bind fetches each required child by id and stops at the first one that is absent; if none is
 * absent, it builds the binding around the root. A binding that exists therefore holds every
 * listed view as non-null, and getRoot returns the tree's top view.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ALiveClsBinding implements ViewBinding {
  /**
   * bind fills this by casting the root it was given, so a layout whose top view has another class
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView liveClsRV;

  @NonNull
  public final SmartRefreshLayout liveClsRefresh;

  @NonNull
  public final TitleBarView liveClsTitlebar;

  @NonNull
  public final TextView searchBtn;

  @NonNull
  public final EditText searchInoutView;

  private ALiveClsBinding(@NonNull LinearLayoutCompat rootView, @NonNull RecyclerView liveClsRV,
      @NonNull SmartRefreshLayout liveClsRefresh, @NonNull TitleBarView liveClsTitlebar,
      @NonNull TextView searchBtn, @NonNull EditText searchInoutView) {
    this.rootView = rootView;
    this.liveClsRV = liveClsRV;
    this.liveClsRefresh = liveClsRefresh;
    this.liveClsTitlebar = liveClsTitlebar;
    this.searchBtn = searchBtn;
    this.searchInoutView = searchInoutView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ALiveClsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only so the root gets layout params suited to it, and the
   * root is attached by hand afterwards; attachToParent set to true needs a non-null parent.
   */
  @NonNull
  public static ALiveClsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_live_cls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The views are checked in the order liveClsRV, liveClsRefresh, liveClsTitlebar, searchBtn,
   * searchInoutView, and only the first missing one is reported.
   */
  @NonNull
  public static ALiveClsBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, which is the missing one when the block is left early.
    int id;
    missingId: {
      id = R.id.liveClsRV;
      // findChildViewById is generic, so this assignment sets the cast; a view of another class
      // under this id throws ClassCastException here instead of being reported as missing.
      RecyclerView liveClsRV = ViewBindings.findChildViewById(rootView, id);
      if (liveClsRV == null) {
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

      id = R.id.searchBtn;
      TextView searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchInoutView;
      EditText searchInoutView = ViewBindings.findChildViewById(rootView, id);
      if (searchInoutView == null) {
        break missingId;
      }

      return new ALiveClsBinding((LinearLayoutCompat) rootView, liveClsRV, liveClsRefresh,
          liveClsTitlebar, searchBtn, searchInoutView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a name such as one ending in id/liveClsTitlebar instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
