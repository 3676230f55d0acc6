/*
 * Binds a filter content item whose root is a single TextView, so no child lookup is done. bind
 * casts the root once and exposes it both as the root and as filterContent.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.commonlib.R;

public final class ItemSelectBtnFilterContentBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView filterContent;

  /**
   * Private; bind passes the same TextView for both arguments.
   */
  private ItemSelectBtnFilterContentBinding(@NonNull TextView rootView,
      @NonNull TextView filterContent) {
    this.rootView = rootView;
    this.filterContent = filterContent;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectBtnFilterContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectBtnFilterContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the root is added to it below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_select_btn_filter_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectBtnFilterContentBinding bind(@NonNull View rootView) {
    // Rejects a null root before the cast, with "rootView" as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here, so the binding is never built.
    TextView filterContent = (TextView) rootView;

    // rootView and filterContent end up referring to the same TextView object.
    return new ItemSelectBtnFilterContentBinding((TextView) rootView, filterContent);
  }
}
