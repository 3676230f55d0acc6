/*
 * Inflates or wraps the activity_hwk_assign_setting layout and keeps a typed reference to its
 * single required child, a TitleBarView, next to the LinearLayoutCompat root. Both inflate
 * overloads end in bind, so the ID lookup and the root cast happen in one place, and a layout that
 * lacks the ID fails when the binding is created rather than on first use.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityHwkAssignSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TitleBarView hwkSettingTitlebar;

  private ActivityHwkAssignSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TitleBarView hwkSettingTitlebar) {
    this.rootView = rootView;
    this.hwkSettingTitlebar = hwkSettingTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkAssignSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkAssignSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent without adding the view; the add happens below only when asked for, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hwk_assign_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkAssignSettingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.hwkSettingTitlebar;
      TitleBarView hwkSettingTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkSettingTitlebar == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayoutCompat; any other root type throws
      // ClassCastException here.
      return new ActivityHwkAssignSettingBinding((LinearLayoutCompat) rootView,
          hwkSettingTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
