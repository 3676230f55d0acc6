/*
 * Wraps the dialog_time_pick layout, exposing its root ConstraintLayout, cancel and OK text views,
 * a divider view, a title and a DatimeWheelLayout from the wheel picker library. Callers get an
 * instance only from bind, directly or through either inflate overload. bind looks up the five
 * children by id and builds the binding when all are present, otherwise it throws naming the first
 * id not found.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout;
import com.selrito.jzjx.commonlib.R;

public final class DialogTimePickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView timePickBtnCancel;

  @NonNull
  public final TextView timePickBtnOK;

  /**
   * Declared as a plain View, so the lookup accepts any view class under the timePickLine id.
   */
  @NonNull
  public final View timePickLine;

  @NonNull
  public final TextView timePickTitle;

  @NonNull
  public final DatimeWheelLayout timePickView;

  private DialogTimePickBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView timePickBtnCancel, @NonNull TextView timePickBtnOK,
      @NonNull View timePickLine, @NonNull TextView timePickTitle,
      @NonNull DatimeWheelLayout timePickView) {
    this.rootView = rootView;
    this.timePickBtnCancel = timePickBtnCancel;
    this.timePickBtnOK = timePickBtnOK;
    this.timePickLine = timePickLine;
    this.timePickTitle = timePickTitle;
    this.timePickView = timePickView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimePickBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimePickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. With attachToParent true, the addView below
    // attaches the root and needs the parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_time_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimePickBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The order of these checks decides the reported id: with both the cancel view and the wheel
      // absent, the message names timePickBtnCancel.
      id = R.id.timePickBtnCancel;
      TextView timePickBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (timePickBtnCancel == null) {
        break missingId;
      }

      id = R.id.timePickBtnOK;
      TextView timePickBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (timePickBtnOK == null) {
        break missingId;
      }

      id = R.id.timePickLine;
      View timePickLine = ViewBindings.findChildViewById(rootView, id);
      if (timePickLine == null) {
        break missingId;
      }

      id = R.id.timePickTitle;
      TextView timePickTitle = ViewBindings.findChildViewById(rootView, id);
      if (timePickTitle == null) {
        break missingId;
      }

      id = R.id.timePickView;
      // The result is assigned to a DatimeWheelLayout variable, so a different view class under
      // this id throws ClassCastException rather than the missing-view error.
      DatimeWheelLayout timePickView = ViewBindings.findChildViewById(rootView, id);
      if (timePickView == null) {
        break missingId;
      }

      // The cast expects the layout's top element to be a ConstraintLayout.
      return new DialogTimePickBinding((ConstraintLayout) rootView, timePickBtnCancel,
          timePickBtnOK, timePickLine, timePickTitle, timePickView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
