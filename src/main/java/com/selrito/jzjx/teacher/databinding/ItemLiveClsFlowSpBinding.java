/*
 * Inflates or binds the item_live_cls_flow_sp layout: a FrameLayout root with one required child,
 * liveClsFlowTV, the same id that ItemLiveClsFlowEpBinding looks up. Both inflate methods build
 * the view tree and pass it to bind. bind returns an instance only when that child is present and
 * otherwise throws NullPointerException with the id's resource name.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemLiveClsFlowSpBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot and cast to FrameLayout in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView liveClsFlowTV;

  private ItemLiveClsFlowSpBinding(@NonNull FrameLayout rootView,
      @NonNull TextView liveClsFlowTV) {
    this.rootView = rootView;
    this.liveClsFlowTV = liveClsFlowTV;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClsFlowSpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveClsFlowSpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, then added by hand only if attachToParent is true, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_live_cls_flow_sp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsFlowSpBinding bind(@NonNull View rootView) {
    int id;
    // A null result for the only lookup sends control to the throw, with id still set to
    // R.id.liveClsFlowTV.
    missingId: {
      id = R.id.liveClsFlowTV;
      TextView liveClsFlowTV = ViewBindings.findChildViewById(rootView, id);
      if (liveClsFlowTV == null) {
        break missingId;
      }

      // If the given root is not a FrameLayout, this cast throws ClassCastException.
      return new ItemLiveClsFlowSpBinding((FrameLayout) rootView, liveClsFlowTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
