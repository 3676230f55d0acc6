/*
 * Binds the f_mark_settings layout, whose FrameLayout root holds one required ComposeView. The
 * inflate overloads inflate the layout without attaching it, call addView on the parent when
 * asked, and pass the root to bind. bind returns the binding only when that child is found beneath
 * the root.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class FMarkSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView markSettingCompose;

  private FMarkSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView markSettingCompose) {
    this.rootView = rootView;
    this.markSettingCompose = markSettingCompose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMarkSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMarkSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the returned view the layout root itself; the parent, if given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.f_mark_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMarkSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      id = R.id.markSettingCompose;
      ComposeView markSettingCompose = ViewBindings.findChildViewById(rootView, id);
      if (markSettingCompose == null) {
        break missingId;
      }

      // Casting requires the layout root to be a FrameLayout; a different root type fails with
      // ClassCastException.
      return new FMarkSettingsBinding((FrameLayout) rootView, markSettingCompose);
    }
    // Only markSettingCompose is looked up, so the message always names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
