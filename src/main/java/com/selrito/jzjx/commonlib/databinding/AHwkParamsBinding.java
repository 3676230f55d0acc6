/*
 * Holds typed references to the views of the a_hwk_params layout. That layout has a
 * LinearLayoutCompat root holding a publish TextView, ten OptionView rows, an EditText title field
 * and a TitleBarView. Callers either use one of the two inflate methods, which both end in bind,
 * or pass an already inflated root straight to bind. bind looks up every child by id before it
 * builds the object, so an instance exists only when all thirteen child views were found;
 * otherwise it throws with the name of the first missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class AHwkParamsBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot, which returns it as the layout's
   * LinearLayoutCompat type rather than a plain View.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Each public field is final and is set once by the private constructor from a view that bind
   * has already found, so none of them is ever null on a built instance.
   */
  @NonNull
  public final TextView hwkBtnPublish;

  @NonNull
  public final OptionView hwkOpAnswerCustom;

  @NonNull
  public final OptionView hwkOpAnswerTime;

  @NonNull
  public final OptionView hwkOpCheckMode;

  @NonNull
  public final OptionView hwkOpCheckTaskMode;

  @NonNull
  public final OptionView hwkOpCheckTeacher;

  @NonNull
  public final OptionView hwkOpEndTime;

  @NonNull
  public final OptionView hwkOpOverdue;

  @NonNull
  public final OptionView hwkOpSolution;

  @NonNull
  public final OptionView hwkOpStartTime;

  @NonNull
  public final OptionView hwkOpTarget;

  @NonNull
  public final EditText hwkParamTitle;

  @NonNull
  public final TitleBarView hwkParamsTitlebar;

  /**
   * The constructor is private, so bind is the only way to create an instance and the non-null
   * checks cannot be skipped.
   */
  private AHwkParamsBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView hwkBtnPublish,
      @NonNull OptionView hwkOpAnswerCustom, @NonNull OptionView hwkOpAnswerTime,
      @NonNull OptionView hwkOpCheckMode, @NonNull OptionView hwkOpCheckTaskMode,
      @NonNull OptionView hwkOpCheckTeacher, @NonNull OptionView hwkOpEndTime,
      @NonNull OptionView hwkOpOverdue, @NonNull OptionView hwkOpSolution,
      @NonNull OptionView hwkOpStartTime, @NonNull OptionView hwkOpTarget,
      @NonNull EditText hwkParamTitle, @NonNull TitleBarView hwkParamsTitlebar) {
    this.rootView = rootView;
    this.hwkBtnPublish = hwkBtnPublish;
    this.hwkOpAnswerCustom = hwkOpAnswerCustom;
    this.hwkOpAnswerTime = hwkOpAnswerTime;
    this.hwkOpCheckMode = hwkOpCheckMode;
    this.hwkOpCheckTaskMode = hwkOpCheckTaskMode;
    this.hwkOpCheckTeacher = hwkOpCheckTeacher;
    this.hwkOpEndTime = hwkOpEndTime;
    this.hwkOpOverdue = hwkOpOverdue;
    this.hwkOpSolution = hwkOpSolution;
    this.hwkOpStartTime = hwkOpStartTime;
    this.hwkOpTarget = hwkOpTarget;
    this.hwkParamTitle = hwkParamTitle;
    this.hwkParamsTitlebar = hwkParamsTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AHwkParamsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout_ attributes take effect only once the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, even when attachToParent is true, so parent is used
    // only to build the root's LayoutParams. addView below does the attaching, which means parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.a_hwk_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if an id is missing the exception is thrown while the inflated
    // root is already in parent.
    return bind(root);
  }

  @NonNull
  public static AHwkParamsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in alphabetical field order, and that order decides what gets reported. If
      // both hwkOpEndTime and hwkOpTarget were missing, id would hold R.id.hwkOpEndTime at the
      // break, and that name would appear in the message.
      id = R.id.hwkBtnPublish;
      // findChildViewById searches the subtree below rootView but skips rootView itself, and
      // returns null when nothing matches. The generic return is cast to the local's type, so a
      // view of another class carrying this id fails with ClassCastException instead of null.
      TextView hwkBtnPublish = ViewBindings.findChildViewById(rootView, id);
      if (hwkBtnPublish == null) {
        break missingId;
      }

      id = R.id.hwkOpAnswerCustom;
      OptionView hwkOpAnswerCustom = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpAnswerCustom == null) {
        break missingId;
      }

      id = R.id.hwkOpAnswerTime;
      OptionView hwkOpAnswerTime = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpAnswerTime == null) {
        break missingId;
      }

      id = R.id.hwkOpCheckMode;
      OptionView hwkOpCheckMode = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpCheckMode == null) {
        break missingId;
      }

      id = R.id.hwkOpCheckTaskMode;
      OptionView hwkOpCheckTaskMode = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpCheckTaskMode == null) {
        break missingId;
      }

      id = R.id.hwkOpCheckTeacher;
      OptionView hwkOpCheckTeacher = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpCheckTeacher == null) {
        break missingId;
      }

      id = R.id.hwkOpEndTime;
      OptionView hwkOpEndTime = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpEndTime == null) {
        break missingId;
      }

      id = R.id.hwkOpOverdue;
      OptionView hwkOpOverdue = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpOverdue == null) {
        break missingId;
      }

      id = R.id.hwkOpSolution;
      OptionView hwkOpSolution = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpSolution == null) {
        break missingId;
      }

      id = R.id.hwkOpStartTime;
      OptionView hwkOpStartTime = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpStartTime == null) {
        break missingId;
      }

      id = R.id.hwkOpTarget;
      OptionView hwkOpTarget = ViewBindings.findChildViewById(rootView, id);
      if (hwkOpTarget == null) {
        break missingId;
      }

      id = R.id.hwkParamTitle;
      EditText hwkParamTitle = ViewBindings.findChildViewById(rootView, id);
      if (hwkParamTitle == null) {
        break missingId;
      }

      id = R.id.hwkParamsTitlebar;
      TitleBarView hwkParamsTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkParamsTitlebar == null) {
        break missingId;
      }

      // This line is reached only after all thirteen lookups succeeded; the cast requires the
      // layout root to be a LinearLayoutCompat.
      return new AHwkParamsBinding((LinearLayoutCompat) rootView, hwkBtnPublish, hwkOpAnswerCustom,
          hwkOpAnswerTime, hwkOpCheckMode, hwkOpCheckTaskMode, hwkOpCheckTeacher, hwkOpEndTime,
          hwkOpOverdue, hwkOpSolution, hwkOpStartTime, hwkOpTarget, hwkParamTitle,
          hwkParamsTitlebar);
    }
    // getResourceName turns the bare int id into its "package:id/entry" form, so the message shows
    // a readable id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
