/*
 * Inflates the activity_practice_publish layout and exposes its title bar, a title text, three
 * OptionView rows, an ImageView and a submit text as final fields. Both inflate overloads end in
 * bind, which finds every id in a fixed order and either builds the holder or throws naming the
 * first id it could not find.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

/**
 * Instances come only from bind, so every field of an existing holder refers to a found view.
 */
public final class ActivityPracticePublishBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView allowOverdueBtn;

  @NonNull
  public final OptionView endTimeBtn;

  @NonNull
  public final OptionView startTimeBtn;

  @NonNull
  public final TextView submitBtn;

  @NonNull
  public final OptionView targetBtn;

  @NonNull
  public final TextView title;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Only assigns; the checks happen in bind before this runs.
   */
  private ActivityPracticePublishBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView allowOverdueBtn, @NonNull OptionView endTimeBtn,
      @NonNull OptionView startTimeBtn, @NonNull TextView submitBtn, @NonNull OptionView targetBtn,
      @NonNull TextView title, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.allowOverdueBtn = allowOverdueBtn;
    this.endTimeBtn = endTimeBtn;
    this.startTimeBtn = startTimeBtn;
    this.submitBtn = submitBtn;
    this.targetBtn = targetBtn;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticePublishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticePublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is wanted; the manual addView below means the
    // returned view is always the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_practice_publish, parent, false);
    // Needs a non-null parent when true; a null parent here throws before bind is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticePublishBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared error path with the id that was not found.
    int id;
    // If the layout lacks R.id.title, the first five lookups succeed, the title lookup returns
    // null, and the break carries R.id.title to the error path while titleBar is never looked up.
    missingId: {
      id = R.id.allowOverdueBtn;
      // A view of a different class under this id fails at this assignment with
      // ClassCastException, not with the missing-view message.
      ImageView allowOverdueBtn = ViewBindings.findChildViewById(rootView, id);
      if (allowOverdueBtn == null) {
        break missingId;
      }

      id = R.id.endTimeBtn;
      OptionView endTimeBtn = ViewBindings.findChildViewById(rootView, id);
      if (endTimeBtn == null) {
        break missingId;
      }

      id = R.id.startTimeBtn;
      OptionView startTimeBtn = ViewBindings.findChildViewById(rootView, id);
      if (startTimeBtn == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      TextView submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.targetBtn;
      OptionView targetBtn = ViewBindings.findChildViewById(rootView, id);
      if (targetBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat runs only after all seven lookups succeed, so a wrongly
      // typed root is reported after any missing-id error.
      return new ActivityPracticePublishBinding((LinearLayoutCompat) rootView, allowOverdueBtn,
          endTimeBtn, startTimeBtn, submitBtn, targetBtn, title, titleBar);
    }
    // Builds a name such as package:id/title from the last id tried, which is the one that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
