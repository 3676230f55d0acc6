/*
 * Wraps the w_state_recycler layout in typed references to its views. Both inflate overloads build
 * the view tree from the layout resource and pass its root to bind. bind finds the RecyclerView
 * and the StateLayout among the root's descendants and stores them with the root. The root must
 * itself be a SmartRefreshLayout, because bind casts it and exposes it twice, as getRoot() and as
 * stateRefresh. A missing child ends binding with a NullPointerException that names the missing
 * id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drake.statelayout.StateLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;

public final class WStateRecyclerBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView stateRV;

  @NonNull
  public final SmartRefreshLayout stateRefresh;

  @NonNull
  public final StateLayout stateView;

  private WStateRecyclerBinding(@NonNull SmartRefreshLayout rootView, @NonNull RecyclerView stateRV,
      @NonNull SmartRefreshLayout stateRefresh, @NonNull StateLayout stateView) {
    this.rootView = rootView;
    this.stateRV = stateRV;
    this.stateRefresh = stateRefresh;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WStateRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WStateRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets a non-null parent supply the root's layout params, while bind
    // always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.w_state_recycler, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WStateRecyclerBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, reports the id that was not found.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return below. Only stateRV
    // and stateView are searched, in that order, and a miss on stateRV means stateView is never
    // looked up.
    missingId: {
      id = R.id.stateRV;
      RecyclerView stateRV = ViewBindings.findChildViewById(rootView, id);
      if (stateRV == null) {
        break missingId;
      }

      // This step needs no lookup, because the refresh layout is the root itself, so stateRefresh
      // and getRoot() hold the same object. A root of any other type throws ClassCastException
      // here.
      SmartRefreshLayout stateRefresh = (SmartRefreshLayout) rootView;

      id = R.id.stateView;
      StateLayout stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new WStateRecyclerBinding((SmartRefreshLayout) rootView, stateRV, stateRefresh,
          stateView);
    }
    // id still holds the last id tried, which is the one whose lookup returned null, so the
    // message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
