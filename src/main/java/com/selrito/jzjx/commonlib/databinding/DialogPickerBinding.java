/*
 * Wraps the dialog_picker layout, exposing its root ConstraintLayout, a ComposeView, cancel and OK
 * text views, a divider view, a title and an OptionWheelLayout from the wheel picker library. Both
 * inflate overloads pass the root to bind, which checks the six children in declaration order and
 * builds the binding only when all exist. Otherwise it throws a NullPointerException naming the
 * first missing id. All fields are final and set once in the private constructor.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selrito.jzjx.commonlib.R;

public final class DialogPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final TextView pickerBtnCancel;

  @NonNull
  public final TextView pickerBtnOK;

  /**
   * Typed as a plain View, so any view class carrying the pickerLine id satisfies the lookup.
   */
  @NonNull
  public final View pickerLine;

  @NonNull
  public final TextView pickerTitle;

  @NonNull
  public final OptionWheelLayout pickerView;

  private DialogPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeView, @NonNull TextView pickerBtnCancel,
      @NonNull TextView pickerBtnOK, @NonNull View pickerLine, @NonNull TextView pickerTitle,
      @NonNull OptionWheelLayout pickerView) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.pickerBtnCancel = pickerBtnCancel;
    this.pickerBtnOK = pickerBtnOK;
    this.pickerLine = pickerLine;
    this.pickerTitle = pickerTitle;
    this.pickerView = pickerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root starts without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens through addView below, so a true
    // attachToParent with a null parent cannot work.
    View root = inflater.inflate(R.layout.dialog_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The compose view is checked first, so a layout missing both it and the wheel reports
      // composeView.
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.pickerBtnCancel;
      TextView pickerBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (pickerBtnCancel == null) {
        break missingId;
      }

      id = R.id.pickerBtnOK;
      TextView pickerBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (pickerBtnOK == null) {
        break missingId;
      }

      id = R.id.pickerLine;
      View pickerLine = ViewBindings.findChildViewById(rootView, id);
      if (pickerLine == null) {
        break missingId;
      }

      id = R.id.pickerTitle;
      TextView pickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickerTitle == null) {
        break missingId;
      }

      id = R.id.pickerView;
      // The lookup assigns the result to an OptionWheelLayout variable, so a view of another class
      // under this id fails with a ClassCastException instead of the missing-view error.
      OptionWheelLayout pickerView = ViewBindings.findChildViewById(rootView, id);
      if (pickerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new DialogPickerBinding((ConstraintLayout) rootView, composeView, pickerBtnCancel,
          pickerBtnOK, pickerLine, pickerTitle, pickerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
