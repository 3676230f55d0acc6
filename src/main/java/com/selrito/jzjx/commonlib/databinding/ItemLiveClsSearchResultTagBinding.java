/*
 * Wraps the root LinearLayout of the item_live_cls_search_result_tag layout; no child views are
 * bound, so bind only checks and casts the root.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.commonlib.R;

public final class ItemLiveClsSearchResultTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemLiveClsSearchResultTagBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClsSearchResultTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent gives the root its layout params during inflation and addView attaches it only when
   * asked, so a null parent then throws NullPointerException.
   */
  @NonNull
  public static ItemLiveClsSearchResultTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_cls_search_result_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsSearchResultTagBinding bind(@NonNull View rootView) {
    // Checked explicitly because the annotation is not enforced at run time; without this check a
    // null root would pass the cast without error and be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException here.
    return new ItemLiveClsSearchResultTagBinding((LinearLayout) rootView);
  }
}
