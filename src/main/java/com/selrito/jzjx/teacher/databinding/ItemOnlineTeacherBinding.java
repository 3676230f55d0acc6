/*
 * Binds the item_online_teacher layout, whose root is a ConstraintLayout, to five typed child
 * views. Both inflate overloads build the tree and hand it to bind. bind finds each child by id in
 * a fixed order and either returns a binding or throws, naming the first id it cannot find. All
 * fields are final, so one binding always refers to the same views.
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

public final class ItemOnlineTeacherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final TextView btnExcuse;

  @NonNull
  public final ShapeableImageView quUserHead;

  @NonNull
  public final TextView quUserName;

  @NonNull
  public final TextView stuSchool;

  /**
   * Only bind calls this, after all five views have been found.
   */
  private ItemOnlineTeacherBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAction,
      @NonNull TextView btnExcuse, @NonNull ShapeableImageView quUserHead,
      @NonNull TextView quUserName, @NonNull TextView stuSchool) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnExcuse = btnExcuse;
    this.quUserHead = quUserHead;
    this.quUserName = quUserName;
    this.stuSchool = stuSchool;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnlineTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and no attaching, so the root's layout params come from no
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnlineTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params; adding the root to it is handled
    // separately below.
    View root = inflater.inflate(R.layout.item_online_teacher, parent, false);
    // With attachToParent true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnlineTeacherBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // If btnAction is missing the method fails at once; btnExcuse and the three later ids are
      // not checked.
      id = R.id.btnAction;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btnExcuse;
      TextView btnExcuse = ViewBindings.findChildViewById(rootView, id);
      if (btnExcuse == null) {
        break missingId;
      }

      id = R.id.quUserHead;
      ShapeableImageView quUserHead = ViewBindings.findChildViewById(rootView, id);
      if (quUserHead == null) {
        break missingId;
      }

      id = R.id.quUserName;
      TextView quUserName = ViewBindings.findChildViewById(rootView, id);
      if (quUserName == null) {
        break missingId;
      }

      id = R.id.stuSchool;
      TextView stuSchool = ViewBindings.findChildViewById(rootView, id);
      if (stuSchool == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new ItemOnlineTeacherBinding((ConstraintLayout) rootView, btnAction, btnExcuse,
          quUserHead, quUserName, stuSchool);
    }
    // The message names the failing id by its resource name, for example one ending in
    // id/stuSchool when the first four lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
