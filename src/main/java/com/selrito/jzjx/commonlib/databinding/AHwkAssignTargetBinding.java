/*
 * Wraps the a_hwk_assign_target layout, a LinearLayoutCompat root holding two RecyclerViews and a
 * TitleBarView, in a holder with typed final fields. Both inflate overloads inflate the layout and
 * end in bind. bind requires all three children to be present before it constructs the holder.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class AHwkAssignTargetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView targetGradeRV;

  @NonNull
  public final RecyclerView targetStuRV;

  @NonNull
  public final TitleBarView targetTitlebar;

  private AHwkAssignTargetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView targetGradeRV, @NonNull RecyclerView targetStuRV,
      @NonNull TitleBarView targetTitlebar) {
    this.rootView = rootView;
    this.targetGradeRV = targetGradeRV;
    this.targetStuRV = targetStuRV;
    this.targetTitlebar = targetTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AHwkAssignTargetBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without container layout params; the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkAssignTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. parent, when given, only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.a_hwk_assign_target, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkAssignTargetBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      // targetGradeRV is checked first, so if it and targetStuRV are both missing, only
      // targetGradeRV is named.
      id = R.id.targetGradeRV;
      RecyclerView targetGradeRV = ViewBindings.findChildViewById(rootView, id);
      if (targetGradeRV == null) {
        break missingId;
      }

      id = R.id.targetStuRV;
      RecyclerView targetStuRV = ViewBindings.findChildViewById(rootView, id);
      if (targetStuRV == null) {
        break missingId;
      }

      id = R.id.targetTitlebar;
      TitleBarView targetTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (targetTitlebar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayoutCompat; any other root type fails
      // with ClassCastException.
      return new AHwkAssignTargetBinding((LinearLayoutCompat) rootView, targetGradeRV, targetStuRV,
          targetTitlebar);
    }
    // For example, if only targetStuRV is missing, the targetGradeRV lookup has already passed and
    // the message ends with id/targetStuRV.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
