/*
 * Binds the i_hwk_task layout, whose root is a ConstraintLayout holding four TextViews and one
 * ImageView. Both inflate overloads create the tree and pass it to bind, which resolves each of
 * the five children by ID in order and returns a binding only when all exist. Since bind accepts
 * any existing tree, a caller can build the views once and bind them later, as long as the root
 * type and IDs match.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class IHwkTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView taskBtnAction;

  @NonNull
  public final TextView taskLabel;

  @NonNull
  public final ImageView taskMore;

  @NonNull
  public final TextView taskTime;

  @NonNull
  public final TextView taskTitle;

  /**
   * Four of the five view parameters are TextViews, so argument order here and in the call in bind
   * must be kept in step by hand.
   */
  private IHwkTaskBinding(@NonNull ConstraintLayout rootView, @NonNull TextView taskBtnAction,
      @NonNull TextView taskLabel, @NonNull ImageView taskMore, @NonNull TextView taskTime,
      @NonNull TextView taskTitle) {
    this.rootView = rootView;
    this.taskBtnAction = taskBtnAction;
    this.taskLabel = taskLabel;
    this.taskMore = taskMore;
    this.taskTime = taskTime;
    this.taskTitle = taskTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IHwkTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IHwkTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, parent only shapes the layout params; the three-argument overload
    // with attachToParent false returns a tree that is not yet in any parent, while true adds it
    // below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.i_hwk_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IHwkTaskBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be reported by name.
    int id;
    // Lookups stop at the first null; if taskMore is missing, taskBtnAction and taskLabel resolve,
    // id is left at R.id.taskMore, and taskTime and taskTitle are not searched.
    missingId: {
      id = R.id.taskBtnAction;
      TextView taskBtnAction = ViewBindings.findChildViewById(rootView, id);
      if (taskBtnAction == null) {
        break missingId;
      }

      id = R.id.taskLabel;
      TextView taskLabel = ViewBindings.findChildViewById(rootView, id);
      if (taskLabel == null) {
        break missingId;
      }

      id = R.id.taskMore;
      // The view with this ID must be an ImageView, the only non-TextView child in this binding.
      ImageView taskMore = ViewBindings.findChildViewById(rootView, id);
      if (taskMore == null) {
        break missingId;
      }

      id = R.id.taskTime;
      TextView taskTime = ViewBindings.findChildViewById(rootView, id);
      if (taskTime == null) {
        break missingId;
      }

      id = R.id.taskTitle;
      TextView taskTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskTitle == null) {
        break missingId;
      }

      // Reached only when all five children were found; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new IHwkTaskBinding((ConstraintLayout) rootView, taskBtnAction, taskLabel, taskMore,
          taskTime, taskTitle);
    }
    // Runs only after a break; the stored id becomes its package:id/entry name, appended to the
    // fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
