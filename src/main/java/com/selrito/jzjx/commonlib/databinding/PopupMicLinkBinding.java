/*
 * Wraps the popup_mic_link layout, whose LinearLayoutCompat root has no bound children, so the
 * binding only carries that root for getRoot.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.commonlib.R;

public final class PopupMicLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  private PopupMicLinkBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupMicLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupMicLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view comes back unattached so it is this layout's root; parent is used just for its
    // layout params.
    View root = inflater.inflate(R.layout.popup_mic_link, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupMicLinkBinding bind(@NonNull View rootView) {
    // bind has no child lookups, so this null check is its only check before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a LinearLayoutCompat.
    return new PopupMicLinkBinding((LinearLayoutCompat) rootView);
  }
}
