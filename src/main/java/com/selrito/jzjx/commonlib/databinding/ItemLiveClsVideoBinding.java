/*
 * Binds the item_live_cls_video layout, whose ConstraintLayout root holds one FrameLayout,
 * itemVideoContainer; inflate builds the tree and bind finds the container or throws.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemLiveClsVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout itemVideoContainer;

  private ItemLiveClsVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout itemVideoContainer) {
    this.rootView = rootView;
    this.itemVideoContainer = itemVideoContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClsVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Layout params come from the parent and attaching comes from addView, which needs a non-null
   * parent when attachToParent is true.
   */
  @NonNull
  public static ItemLiveClsVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_cls_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsVideoBinding bind(@NonNull View rootView) {
    // With only one view to find, a plain if does the check; the message is the same fixed text
    // plus the resource name of itemVideoContainer.
    int id = R.id.itemVideoContainer;
    FrameLayout itemVideoContainer = ViewBindings.findChildViewById(rootView, id);
    if (itemVideoContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casts the root to ConstraintLayout; any other root type throws ClassCastException.
    return new ItemLiveClsVideoBinding((ConstraintLayout) rootView, itemVideoContainer);
  }
}
