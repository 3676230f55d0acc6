/*
 * Binds the activity_practice_add layout, whose LinearLayoutCompat root must contain a
 * RecyclerView with id recycleView and a TitleBarView with id titleBar; bind returns an instance
 * only when both are found and otherwise throws, naming the missing one.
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

public final class ActivityPracticeAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TitleBarView titleBar;

  private ActivityPracticeAddBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recycleView, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.recycleView = recycleView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticeAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticeAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the explicit addView below, which needs a non-null parent when
    // the flag is true.
    View root = inflater.inflate(R.layout.activity_practice_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticeAddBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // recycleView is searched first, so if both views are missing, the message names recycleView,
    // not titleBar.
    missingId: {
      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast requires the top view to be a LinearLayoutCompat, or it throws ClassCastException
      // after both lookups have passed.
      return new ActivityPracticeAddBinding((LinearLayoutCompat) rootView, recycleView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
