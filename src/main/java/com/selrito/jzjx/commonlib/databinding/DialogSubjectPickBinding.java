/*
 * Binds the dialog_subject_pick layout: a ConstraintLayout root with a plain View, cancel and OK
 * TextViews, an OptionWheelLayout wheel and a title TextView. inflate builds the root and
 * delegates to bind, and bind may also be called directly on an existing root. bind resolves the
 * five children in the order written and builds the binding only when all exist. Otherwise it
 * throws a NullPointerException naming the first id it could not find.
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

public final class DialogSubjectPickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so only View methods are available on it.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final TextView subjectPickBtnCancel;

  @NonNull
  public final TextView subjectPickBtnOK;

  @NonNull
  public final OptionWheelLayout subjectPickView;

  @NonNull
  public final TextView titleView;

  private DialogSubjectPickBinding(@NonNull ConstraintLayout rootView, @NonNull View lineView,
      @NonNull TextView subjectPickBtnCancel, @NonNull TextView subjectPickBtnOK,
      @NonNull OptionWheelLayout subjectPickView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.subjectPickBtnCancel = subjectPickBtnCancel;
    this.subjectPickBtnOK = subjectPickBtnOK;
    this.subjectPickView = subjectPickView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubjectPickBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflater creates no layout params for the root, so its layout_
    // attributes have no effect until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubjectPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params on the root;
    // when attachToParent is true, the addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_subject_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubjectPickBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Lookups run in this sequence, so if both lineView and titleView are absent, the error
      // names lineView.
      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.subjectPickBtnCancel;
      TextView subjectPickBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (subjectPickBtnCancel == null) {
        break missingId;
      }

      id = R.id.subjectPickBtnOK;
      TextView subjectPickBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (subjectPickBtnOK == null) {
        break missingId;
      }

      id = R.id.subjectPickView;
      // The wheel view must really be an OptionWheelLayout; the assignment casts the generic
      // result, so another class throws ClassCastException.
      OptionWheelLayout subjectPickView = ViewBindings.findChildViewById(rootView, id);
      if (subjectPickView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DialogSubjectPickBinding((ConstraintLayout) rootView, lineView,
          subjectPickBtnCancel, subjectPickBtnOK, subjectPickView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
