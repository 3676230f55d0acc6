/*
 * Inflates or binds the item_live_teacher layout, whose root is a ConstraintLayout, and keeps five
 * required children: a ShapeableImageView and four TextViews, one of them btnAction. Both inflate
 * overloads create the tree from R.layout.item_live_teacher and finish in bind. bind searches
 * below the root for each id in turn and constructs the binding only when every child is present.
 * A missing child makes bind throw NullPointerException with its resource name.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.teacher.R;

public final class ItemLiveTeacherBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same view that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ShapeableImageView tHead;

  @NonNull
  public final TextView tName;

  @NonNull
  public final TextView tSchool;

  @NonNull
  public final TextView tSubject;

  /**
   * Private, so any instance has all five children non-null, because bind checks them before
   * calling this.
   */
  private ItemLiveTeacherBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAction,
      @NonNull ShapeableImageView tHead, @NonNull TextView tName, @NonNull TextView tSchool,
      @NonNull TextView tSubject) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.tHead = tHead;
    this.tName = tName;
    this.tSchool = tSchool;
    this.tSubject = tSubject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given LayoutParams by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The addView below does so only on request, and with attachToParent
    // true it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_live_teacher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveTeacherBinding bind(@NonNull View rootView) {
    int id;
    // Checks run btnAction, tHead, tName, tSchool, tSubject, and the first null breaks out. For
    // example, with btnAction and tHead found but tName absent, id is R.id.tName, so the error
    // names tName and the last two ids are never searched.
    missingId: {
      id = R.id.btnAction;
      // btnAction is also a required id in ItemOfflineQuBinding, so both layouts resolve it
      // through the same R.id constant.
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.tHead;
      ShapeableImageView tHead = ViewBindings.findChildViewById(rootView, id);
      if (tHead == null) {
        break missingId;
      }

      id = R.id.tName;
      TextView tName = ViewBindings.findChildViewById(rootView, id);
      if (tName == null) {
        break missingId;
      }

      id = R.id.tSchool;
      TextView tSchool = ViewBindings.findChildViewById(rootView, id);
      if (tSchool == null) {
        break missingId;
      }

      id = R.id.tSubject;
      TextView tSubject = ViewBindings.findChildViewById(rootView, id);
      if (tSubject == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new ItemLiveTeacherBinding((ConstraintLayout) rootView, btnAction, tHead, tName,
          tSchool, tSubject);
    }
    // Because the assignment to id comes before each lookup, id here is the failed one, and
    // getResourceName turns it into readable text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
