/*
 * Inflates or binds the item_live_cls_flow_ep layout, a FrameLayout root with one required
 * TextView child, liveClsFlowTV. The inflate overloads create the tree and delegate to bind, which
 * looks the child up by id and throws if it is absent.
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

public final class ItemLiveClsFlowEpBinding implements ViewBinding {
  /**
   * Exposed through getRoot, and always the same object that bind received.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView liveClsFlowTV;

  private ItemLiveClsFlowEpBinding(@NonNull FrameLayout rootView,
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
  public static ItemLiveClsFlowEpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and has no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveClsFlowEpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs LayoutParams here, and attaching happens below. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_live_cls_flow_ep, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsFlowEpBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break always means liveClsFlowTV was not found below the root.
    missingId: {
      id = R.id.liveClsFlowTV;
      TextView liveClsFlowTV = ViewBindings.findChildViewById(rootView, id);
      if (liveClsFlowTV == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ItemLiveClsFlowEpBinding((FrameLayout) rootView, liveClsFlowTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
