/*
 * Inflates the activity_practice_publish_target layout and exposes two OptionView rows and a title
 * bar as final fields. inflate passes the new root to bind, which looks up classBtn, studentBtn
 * and titleBar in that order and builds the holder only when all three exist; otherwise it throws
 * naming the first one missing.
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

import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

/**
 * Created only through bind, so its three view fields always refer to views that were found.
 */
public final class ActivityPracticePublishTargetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final OptionView classBtn;

  @NonNull
  public final OptionView studentBtn;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Plain assignment; bind has already done the checks.
   */
  private ActivityPracticePublishTargetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull OptionView classBtn, @NonNull OptionView studentBtn,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.classBtn = classBtn;
    this.studentBtn = studentBtn;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticePublishTargetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticePublishTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned root is the layout's own; parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_practice_publish_target, parent, false);
    // attachToParent true needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticePublishTargetBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared error path with the id that was not found.
    int id;
    // Example: if studentBtn is absent, classBtn is found, the studentBtn lookup returns null, and
    // the error names studentBtn without ever searching for titleBar.
    missingId: {
      id = R.id.classBtn;
      OptionView classBtn = ViewBindings.findChildViewById(rootView, id);
      if (classBtn == null) {
        break missingId;
      }

      id = R.id.studentBtn;
      OptionView studentBtn = ViewBindings.findChildViewById(rootView, id);
      if (studentBtn == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat fails this cast even after all three views were
      // found.
      return new ActivityPracticePublishTargetBinding((LinearLayoutCompat) rootView, classBtn,
          studentBtn, titleBar);
    }
    // id keeps the value of the failed lookup, so its resource name identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
