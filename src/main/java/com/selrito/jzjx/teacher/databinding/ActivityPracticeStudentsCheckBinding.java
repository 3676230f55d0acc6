/*
 * Inflates the activity_practice_students_check layout and keeps its RecyclerView, a check text
 * button and a title bar as final fields. Both inflate overloads build the tree and call bind,
 * which looks up the three ids in order and returns the holder only if all are present, otherwise
 * throwing with the name of the first missing id.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

/**
 * Only bind can create it, so a holder never has an unfound view.
 */
public final class ActivityPracticeStudentsCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView checkBtn;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Stores the references; the null checks are done by bind beforehand.
   */
  private ActivityPracticeStudentsCheckBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView checkBtn, @NonNull RecyclerView recycleView,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.checkBtn = checkBtn;
    this.recycleView = recycleView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticeStudentsCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticeStudentsCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view the layout root that bind needs, even when
    // attaching is requested.
    View root = inflater.inflate(R.layout.activity_practice_students_check, parent, false);
    // A true flag with a null parent throws at addView, before any binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticeStudentsCheckBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared error path with the id that was not found.
    int id;
    // If checkBtn and recycleView are both missing, only checkBtn is reported, since the block is
    // left at the first null.
    missingId: {
      id = R.id.checkBtn;
      TextView checkBtn = ViewBindings.findChildViewById(rootView, id);
      if (checkBtn == null) {
        break missingId;
      }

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

      // The LinearLayoutCompat cast runs last, so a wrongly typed root is caught only after every
      // id was found.
      return new ActivityPracticeStudentsCheckBinding((LinearLayoutCompat) rootView, checkBtn,
          recycleView, titleBar);
    }
    // Gives a package:id/entry name for the last id tried, which is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
