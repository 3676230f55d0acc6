/*
 * Binds item_qu_settings: a FrameLayout root holding one required TextView, btnQuSettingsTv. bind
 * looks that view up and either returns the binding or throws, naming the missing id.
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

/**
 * Binding for R.layout.item_qu_settings whose root is a FrameLayout.
 */
public final class ItemQuSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnQuSettingsTv;

  private ItemQuSettingsBinding(@NonNull FrameLayout rootView, @NonNull TextView btnQuSettingsTv) {
    this.rootView = rootView;
    this.btnQuSettingsTv = btnQuSettingsTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is manual and happens only if attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_qu_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnQuSettingsTv;
      // Only views below the root are searched, so the root itself carrying this id would not
      // count.
      TextView btnQuSettingsTv = ViewBindings.findChildViewById(rootView, id);
      if (btnQuSettingsTv == null) {
        break missingId;
      }

      return new ItemQuSettingsBinding((FrameLayout) rootView, btnQuSettingsTv);
    }
    // Resolves the id to its resource name for the error text, for example ending in
    // id/btnQuSettingsTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
