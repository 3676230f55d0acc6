/*
 * Binds the a_mark_settings layout, a LinearLayoutCompat root with one required FrameLayout child.
 * Both inflate paths end in bind, which either returns the binding or throws naming that child's
 * id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class AMarkSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout markSettingsContainer;

  private AMarkSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout markSettingsContainer) {
    this.rootView = rootView;
    this.markSettingsContainer = markSettingsContainer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AMarkSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AMarkSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and, when requested, added to parent afterwards.
    View root = inflater.inflate(R.layout.a_mark_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AMarkSettingsBinding bind(@NonNull View rootView) {
    // With only one required view, a direct null check replaces the labeled block used for several
    // lookups.
    int id = R.id.markSettingsContainer;
    FrameLayout markSettingsContainer = ViewBindings.findChildViewById(rootView, id);
    if (markSettingsContainer == null) {
      // The message uses the id's resource name, and resolving it may throw
      // Resources.NotFoundException instead.
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // Fails with ClassCastException if the layout root is not a LinearLayoutCompat.
    return new AMarkSettingsBinding((LinearLayoutCompat) rootView, markSettingsContainer);
  }
}
