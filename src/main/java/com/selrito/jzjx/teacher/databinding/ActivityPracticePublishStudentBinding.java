/*
 * Inflates the activity_practice_publish_student layout and keeps its RecyclerView, two CheckBoxes
 * for reverse and select-all, a selected-count text, an ok text and a title bar in final fields.
 * Each inflate overload builds the tree and calls bind, which checks six ids in a fixed order and
 * either creates the holder or throws with the name of the first id it did not find.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
 * Its shape matches the class-selection holder plus reverseBtn, and its root is a
 * LinearLayoutCompat rather than a LinearLayout.
 */
public final class ActivityPracticePublishStudentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final CheckBox reverseBtn;

  @NonNull
  public final CheckBox selectAllBtn;

  @NonNull
  public final TextView selectedCount;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Reached only from bind, after all six views were found.
   */
  private ActivityPracticePublishStudentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView okBtn, @NonNull RecyclerView recycleView, @NonNull CheckBox reverseBtn,
      @NonNull CheckBox selectAllBtn, @NonNull TextView selectedCount,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.okBtn = okBtn;
    this.recycleView = recycleView;
    this.reverseBtn = reverseBtn;
    this.selectAllBtn = selectAllBtn;
    this.selectedCount = selectedCount;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticePublishStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticePublishStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root is returned; parent, when given, only shapes
    // the layout params.
    View root = inflater.inflate(R.layout.activity_practice_publish_student, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticePublishStudentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared error path with the id that was not found.
    int id;
    // Example: with reverseBtn missing, okBtn and recycleView are found, the reverseBtn lookup
    // returns null, and the thrown message names reverseBtn; selectAllBtn, selectedCount and
    // titleBar are not searched.
    missingId: {
      id = R.id.okBtn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.reverseBtn;
      // reverseBtn and selectAllBtn are both CheckBox, so if their ids were swapped in the layout
      // both lookups would still succeed and no error would appear.
      CheckBox reverseBtn = ViewBindings.findChildViewById(rootView, id);
      if (reverseBtn == null) {
        break missingId;
      }

      id = R.id.selectAllBtn;
      CheckBox selectAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectAllBtn == null) {
        break missingId;
      }

      id = R.id.selectedCount;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a missing id is reported before a wrong root
      // type.
      return new ActivityPracticePublishStudentBinding((LinearLayoutCompat) rootView, okBtn,
          recycleView, reverseBtn, selectAllBtn, selectedCount, titleBar);
    }
    // Resolves the failing numeric id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
