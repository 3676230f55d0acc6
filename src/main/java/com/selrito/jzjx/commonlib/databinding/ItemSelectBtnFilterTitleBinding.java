/*
 * Binds a filter title item whose root is a single TextView, so no child lookup is done. bind
 * casts the root once and exposes it both as the root and as filterTitle.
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

public final class ItemSelectBtnFilterTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView filterTitle;

  /**
   * Private; bind passes the same TextView for both arguments.
   */
  private ItemSelectBtnFilterTitleBinding(@NonNull TextView rootView,
      @NonNull TextView filterTitle) {
    this.rootView = rootView;
    this.filterTitle = filterTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectBtnFilterTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectBtnFilterTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the root is attached below when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_select_btn_filter_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectBtnFilterTitleBinding bind(@NonNull View rootView) {
    // Rejects a null root before the cast, with "rootView" as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here, so the binding is never built.
    TextView filterTitle = (TextView) rootView;

    // rootView and filterTitle end up referring to the same TextView object.
    return new ItemSelectBtnFilterTitleBinding((TextView) rootView, filterTitle);
  }
}
