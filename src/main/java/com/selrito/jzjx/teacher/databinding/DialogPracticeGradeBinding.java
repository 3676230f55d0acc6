/*
 * Binds the dialog_practice_grade layout, rooted in a LinearLayout, to fourteen typed fields.
 * These are four parallel groups, bj, nj, xd and xk, each made of an arrow ImageView, a Spinner
 * and a title TextView, plus cancelBtn and okBtn, both TextViews. inflate builds the tree and
 * passes its root to bind, which looks up each child, stops at the first absent one and otherwise
 * hands all of them to the private constructor. Callers then use the public fields and getRoot.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class DialogPracticeGradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each group's three fields are separate views, and nothing here links an arrow to its Spinner,
   * so any such wiring must be done by the code using the binding.
   */
  @NonNull
  public final ImageView bjArrowBtn;

  @NonNull
  public final Spinner bjSpinner;

  @NonNull
  public final TextView bjTitle;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final ImageView njArrowBtn;

  @NonNull
  public final Spinner njSpinner;

  @NonNull
  public final TextView njTitle;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final ImageView xdArrowBtn;

  @NonNull
  public final Spinner xdSpinner;

  @NonNull
  public final TextView xdTitle;

  @NonNull
  public final ImageView xkArrowBtn;

  @NonNull
  public final Spinner xkSpinner;

  @NonNull
  public final TextView xkTitle;

  private DialogPracticeGradeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bjArrowBtn, @NonNull Spinner bjSpinner, @NonNull TextView bjTitle,
      @NonNull TextView cancelBtn, @NonNull ImageView njArrowBtn, @NonNull Spinner njSpinner,
      @NonNull TextView njTitle, @NonNull TextView okBtn, @NonNull ImageView xdArrowBtn,
      @NonNull Spinner xdSpinner, @NonNull TextView xdTitle, @NonNull ImageView xkArrowBtn,
      @NonNull Spinner xkSpinner, @NonNull TextView xkTitle) {
    this.rootView = rootView;
    this.bjArrowBtn = bjArrowBtn;
    this.bjSpinner = bjSpinner;
    this.bjTitle = bjTitle;
    this.cancelBtn = cancelBtn;
    this.njArrowBtn = njArrowBtn;
    this.njSpinner = njSpinner;
    this.njTitle = njTitle;
    this.okBtn = okBtn;
    this.xdArrowBtn = xdArrowBtn;
    this.xdSpinner = xdSpinner;
    this.xdTitle = xdTitle;
    this.xkArrowBtn = xkArrowBtn;
    this.xkSpinner = xkSpinner;
    this.xkTitle = xkTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPracticeGradeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the returned root is detached, and the caller must place getRoot() into a
    // window or container before it shows.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPracticeGradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root itself, and the parent, when given,
    // only lends layout parameters. addView below does the attaching, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_practice_grade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPracticeGradeBinding bind(@NonNull View rootView) {
    // Lookups go in alphabetical order of the ids (bj group, cancelBtn, nj group, okBtn, xd group,
    // xk group), and the first null breaks out with id still set to it.
    int id;
    missingId: {
      id = R.id.bjArrowBtn;
      ImageView bjArrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (bjArrowBtn == null) {
        break missingId;
      }

      id = R.id.bjSpinner;
      Spinner bjSpinner = ViewBindings.findChildViewById(rootView, id);
      if (bjSpinner == null) {
        break missingId;
      }

      id = R.id.bjTitle;
      TextView bjTitle = ViewBindings.findChildViewById(rootView, id);
      if (bjTitle == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.njArrowBtn;
      ImageView njArrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (njArrowBtn == null) {
        break missingId;
      }

      id = R.id.njSpinner;
      Spinner njSpinner = ViewBindings.findChildViewById(rootView, id);
      if (njSpinner == null) {
        break missingId;
      }

      id = R.id.njTitle;
      TextView njTitle = ViewBindings.findChildViewById(rootView, id);
      if (njTitle == null) {
        break missingId;
      }

      id = R.id.okBtn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.xdArrowBtn;
      ImageView xdArrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (xdArrowBtn == null) {
        break missingId;
      }

      id = R.id.xdSpinner;
      Spinner xdSpinner = ViewBindings.findChildViewById(rootView, id);
      if (xdSpinner == null) {
        break missingId;
      }

      id = R.id.xdTitle;
      TextView xdTitle = ViewBindings.findChildViewById(rootView, id);
      if (xdTitle == null) {
        break missingId;
      }

      id = R.id.xkArrowBtn;
      ImageView xkArrowBtn = ViewBindings.findChildViewById(rootView, id);
      if (xkArrowBtn == null) {
        break missingId;
      }

      id = R.id.xkSpinner;
      Spinner xkSpinner = ViewBindings.findChildViewById(rootView, id);
      if (xkSpinner == null) {
        break missingId;
      }

      id = R.id.xkTitle;
      TextView xkTitle = ViewBindings.findChildViewById(rootView, id);
      if (xkTitle == null) {
        break missingId;
      }

      // Reaching this line means all fourteen lookups succeeded. The arguments follow the
      // constructor's parameter order, and the cast requires rootView to be the LinearLayout root.
      return new DialogPracticeGradeBinding((LinearLayout) rootView, bjArrowBtn, bjSpinner, bjTitle,
          cancelBtn, njArrowBtn, njSpinner, njTitle, okBtn, xdArrowBtn, xdSpinner, xdTitle,
          xkArrowBtn, xkSpinner, xkTitle);
    }
    // If, say, only xkTitle is missing, thirteen lookups pass and id is R.id.xkTitle at the break,
    // so the message ends with its resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
