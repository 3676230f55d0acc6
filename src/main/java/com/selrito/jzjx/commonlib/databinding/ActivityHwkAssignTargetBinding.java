/*
 * Inflates or wraps the activity_hwk_assign_target layout and exposes its LinearLayoutCompat root,
 * two RecyclerViews and a TitleBarView as final fields. Both inflate overloads pass the new tree
 * to bind, which resolves the three ids in order and builds the binding only if all are present,
 * else throws a NullPointerException naming the first absent id.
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

public final class ActivityHwkAssignTargetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Set once in the constructor; the two RecyclerView fields share a type, so the constructor's
   * argument order is what keeps them from being swapped.
   */
  @NonNull
  public final RecyclerView targetGradeRV;

  @NonNull
  public final RecyclerView targetStuRV;

  @NonNull
  public final TitleBarView targetTitlebar;

  private ActivityHwkAssignTargetBinding(@NonNull LinearLayoutCompat rootView,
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
  public static ActivityHwkAssignTargetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkAssignTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent so the layout params fit it, but without attaching; when attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_hwk_assign_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkAssignTargetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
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

      // The cast succeeds only when the bound root is a LinearLayoutCompat; otherwise it throws
      // ClassCastException.
      return new ActivityHwkAssignTargetBinding((LinearLayoutCompat) rootView, targetGradeRV,
          targetStuRV, targetTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
