/*
 * Binds the activity_hwk_filter layout, exposing a RecyclerView and a TitleBarView under a
 * LinearLayoutCompat root. The inflate overloads both route into bind, which looks up the two
 * children in order and throws if either is absent, so every binding it returns holds two non-null
 * views.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityHwkFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView filterRV;

  @NonNull
  public final TitleBarView filterTitlebar;

  private ActivityHwkFilterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView filterRV, @NonNull TitleBarView filterTitlebar) {
    this.rootView = rootView;
    this.filterRV = filterRV;
    this.filterTitlebar = filterTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is added by hand on the next lines, and
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_hwk_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkFilterBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.filterRV;
      // filterRV is searched first, so when both IDs are missing the error names filterRV and the
      // title bar is not looked up.
      RecyclerView filterRV = ViewBindings.findChildViewById(rootView, id);
      if (filterRV == null) {
        break missingId;
      }

      id = R.id.filterTitlebar;
      TitleBarView filterTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (filterTitlebar == null) {
        break missingId;
      }

      // Only reached after both lookups succeed; a root that is not a LinearLayoutCompat fails the
      // cast with ClassCastException.
      return new ActivityHwkFilterBinding((LinearLayoutCompat) rootView, filterRV, filterTitlebar);
    }
    // Runs only after a break, with id holding the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
