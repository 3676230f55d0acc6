/*
 * Gives typed access to the views of the item_hwk_task layout, so callers read final fields
 * instead of repeating id lookups. Both inflate overloads build the view tree from the layout and
 * pass its root to bind. bind finds five child views by id and returns the binding. It can also be
 * called directly on a view that was inflated elsewhere. The binding only holds view references
 * and keeps no other state.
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

public final class ItemHwkTaskBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to ConstraintLayout. getRoot returns it, and that is the
   * view a caller adds to a parent or hands to a list as the item view.
   */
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

  private ItemHwkTaskBinding(@NonNull ConstraintLayout rootView, @NonNull TextView taskBtnAction,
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
  public static ItemHwkTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets a non-null parent supply the root's layout
    // parameters. It also makes inflate return the layout root rather than the parent, so bind
    // always receives the root; attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_hwk_task, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkTaskBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so after a break id still names the view that was
    // not found. Lookups run in field order: if taskLabel and taskTime are both absent, the
    // message names taskLabel.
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

      // The cast throws ClassCastException when the root is not a ConstraintLayout, so bind fits
      // only views of this layout.
      return new ItemHwkTaskBinding((ConstraintLayout) rootView, taskBtnAction, taskLabel,
          taskMore, taskTime, taskTitle);
    }
    // Reached only through a break. getResourceName turns the stored integer id into a readable
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
