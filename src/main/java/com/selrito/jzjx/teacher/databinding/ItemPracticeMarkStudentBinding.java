/*
 * Binds the item_practice_mark_student layout, a LinearLayout with two required TextViews, to
 * typed fields. Both inflate overloads build the tree and hand it to bind. bind looks up
 * studentName and then studentScore, and either returns a binding or throws naming the first id it
 * could not find. The fields are final and never change after construction.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemPracticeMarkStudentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView studentName;

  @NonNull
  public final TextView studentScore;

  /**
   * Only bind calls this, once both TextViews have been found.
   */
  private ItemPracticeMarkStudentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView studentName, @NonNull TextView studentScore) {
    this.rootView = rootView;
    this.studentName = studentName;
    this.studentScore = studentScore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPracticeMarkStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout params come from no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPracticeMarkStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; adding the root is handled below so it happens at
    // most once.
    View root = inflater.inflate(R.layout.item_practice_mark_student, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPracticeMarkStudentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Checked first, so when both views are missing the error names studentName.
      id = R.id.studentName;
      TextView studentName = ViewBindings.findChildViewById(rootView, id);
      if (studentName == null) {
        break missingId;
      }

      id = R.id.studentScore;
      TextView studentScore = ViewBindings.findChildViewById(rootView, id);
      if (studentScore == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemPracticeMarkStudentBinding((LinearLayout) rootView, studentName, studentScore);
    }
    // The message carries the failing id's resource name, for example one ending in
    // id/studentScore when only studentName was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
