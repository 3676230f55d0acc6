/*
 * Gives typed access to the five views of the dialog_grade_pick layout under a ConstraintLayout
 * root: cancel and OK TextViews, a plain View, a title TextView and an OptionWheelLayout wheel.
 * The inflate overloads create the root and hand it to bind, so both paths share the same lookups.
 * bind resolves the children in a fixed order and builds the binding only if all five exist.
 * Otherwise it throws, naming the first one that is absent.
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

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selrito.jzjx.commonlib.R;

public final class DialogGradePickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView gradePickBtnCancel;

  @NonNull
  public final TextView gradePickBtnOK;

  /**
   * Typed only as View, so callers get no widget-specific methods through this field.
   */
  @NonNull
  public final View gradePickLine;

  @NonNull
  public final TextView gradePickTitle;

  @NonNull
  public final OptionWheelLayout gradePickView;

  private DialogGradePickBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView gradePickBtnCancel, @NonNull TextView gradePickBtnOK,
      @NonNull View gradePickLine, @NonNull TextView gradePickTitle,
      @NonNull OptionWheelLayout gradePickView) {
    this.rootView = rootView;
    this.gradePickBtnCancel = gradePickBtnCancel;
    this.gradePickBtnOK = gradePickBtnOK;
    this.gradePickLine = gradePickLine;
    this.gradePickTitle = gradePickTitle;
    this.gradePickView = gradePickView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGradePickBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root, so its layout_
    // attributes are dropped until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGradePickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root still gets layout params from that
    // parent; attaching happens in the addView below, which requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_grade_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGradePickBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.gradePickBtnCancel;
      TextView gradePickBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (gradePickBtnCancel == null) {
        break missingId;
      }

      id = R.id.gradePickBtnOK;
      TextView gradePickBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (gradePickBtnOK == null) {
        break missingId;
      }

      id = R.id.gradePickLine;
      View gradePickLine = ViewBindings.findChildViewById(rootView, id);
      if (gradePickLine == null) {
        break missingId;
      }

      id = R.id.gradePickTitle;
      TextView gradePickTitle = ViewBindings.findChildViewById(rootView, id);
      if (gradePickTitle == null) {
        break missingId;
      }

      // The wheel is looked up last, so if both gradePickTitle and gradePickView are missing, the
      // error names gradePickTitle.
      id = R.id.gradePickView;
      OptionWheelLayout gradePickView = ViewBindings.findChildViewById(rootView, id);
      if (gradePickView == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogGradePickBinding((ConstraintLayout) rootView, gradePickBtnCancel,
          gradePickBtnOK, gradePickLine, gradePickTitle, gradePickView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
