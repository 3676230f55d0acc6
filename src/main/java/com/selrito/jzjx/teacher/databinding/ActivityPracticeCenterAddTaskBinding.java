/*
 * Binds the activity_practice_center_add_task layout: an android.widget.LinearLayout root with
 * thirteen required children. These include four EditTexts, two RecyclerViews, three OptionViews,
 * two TextViews, an ImageView and a TitleBarView. The inflate methods create the tree and call
 * bind. bind finds each child in a fixed order and builds the instance only when all are present;
 * otherwise it throws on the first gap.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityPracticeCenterAddTaskBinding implements ViewBinding {
  /**
   * Typed as android.widget.LinearLayout, not LinearLayoutCompat, so bind's cast and getRoot both
   * use that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText answerContent;

  @NonNull
  public final RecyclerView answerImageRecycle;

  @NonNull
  public final OptionView gradeBtn;

  @NonNull
  public final OptionView levelBtn;

  @NonNull
  public final ImageView needAnswerBtn;

  @NonNull
  public final TextView publishBtn;

  @NonNull
  public final EditText questionContent;

  @NonNull
  public final RecyclerView questionImageRecycle;

  @NonNull
  public final TextView saveBtn;

  @NonNull
  public final EditText score;

  @NonNull
  public final OptionView subjectBtn;

  @NonNull
  public final EditText taskName;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Private and unchecking, it is reached only from bind, which has already found all thirteen
   * views.
   */
  private ActivityPracticeCenterAddTaskBinding(@NonNull LinearLayout rootView,
      @NonNull EditText answerContent, @NonNull RecyclerView answerImageRecycle,
      @NonNull OptionView gradeBtn, @NonNull OptionView levelBtn, @NonNull ImageView needAnswerBtn,
      @NonNull TextView publishBtn, @NonNull EditText questionContent,
      @NonNull RecyclerView questionImageRecycle, @NonNull TextView saveBtn, @NonNull EditText score,
      @NonNull OptionView subjectBtn, @NonNull EditText taskName, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.answerContent = answerContent;
    this.answerImageRecycle = answerImageRecycle;
    this.gradeBtn = gradeBtn;
    this.levelBtn = levelBtn;
    this.needAnswerBtn = needAnswerBtn;
    this.publishBtn = publishBtn;
    this.questionContent = questionContent;
    this.questionImageRecycle = questionImageRecycle;
    this.saveBtn = saveBtn;
    this.score = score;
    this.subjectBtn = subjectBtn;
    this.taskName = taskName;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticeCenterAddTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the tree is not attached and gets no
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticeCenterAddTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so root is this layout's own top view;
    // attaching is left to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_practice_center_add_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a layout missing a view is thrown out only after it may
    // already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPracticeCenterAddTaskBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Lookups go answerContent, answerImageRecycle, gradeBtn, levelBtn, needAnswerBtn, publishBtn,
    // questionContent, questionImageRecycle, saveBtn, score, subjectBtn, taskName, titleBar. If
    // score (tenth) and titleBar (thirteenth) are both missing, the exception names score.
    missingId: {
      id = R.id.answerContent;
      EditText answerContent = ViewBindings.findChildViewById(rootView, id);
      if (answerContent == null) {
        break missingId;
      }

      id = R.id.answerImageRecycle;
      RecyclerView answerImageRecycle = ViewBindings.findChildViewById(rootView, id);
      if (answerImageRecycle == null) {
        break missingId;
      }

      id = R.id.gradeBtn;
      // gradeBtn, levelBtn and subjectBtn must each be an OptionView or a subclass; a view of
      // another class with the same id throws ClassCastException here rather than breaking out.
      OptionView gradeBtn = ViewBindings.findChildViewById(rootView, id);
      if (gradeBtn == null) {
        break missingId;
      }

      id = R.id.levelBtn;
      OptionView levelBtn = ViewBindings.findChildViewById(rootView, id);
      if (levelBtn == null) {
        break missingId;
      }

      id = R.id.needAnswerBtn;
      ImageView needAnswerBtn = ViewBindings.findChildViewById(rootView, id);
      if (needAnswerBtn == null) {
        break missingId;
      }

      id = R.id.publishBtn;
      TextView publishBtn = ViewBindings.findChildViewById(rootView, id);
      if (publishBtn == null) {
        break missingId;
      }

      id = R.id.questionContent;
      EditText questionContent = ViewBindings.findChildViewById(rootView, id);
      if (questionContent == null) {
        break missingId;
      }

      id = R.id.questionImageRecycle;
      RecyclerView questionImageRecycle = ViewBindings.findChildViewById(rootView, id);
      if (questionImageRecycle == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      TextView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      // The field score holds the EditText with id score, found like the other inputs; a missing
      // one stops the lookups at this tenth step.
      id = R.id.score;
      EditText score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      id = R.id.subjectBtn;
      OptionView subjectBtn = ViewBindings.findChildViewById(rootView, id);
      if (subjectBtn == null) {
        break missingId;
      }

      id = R.id.taskName;
      EditText taskName = ViewBindings.findChildViewById(rootView, id);
      if (taskName == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; a top view that is not an
      // android.widget.LinearLayout throws ClassCastException here.
      return new ActivityPracticeCenterAddTaskBinding((LinearLayout) rootView, answerContent,
          answerImageRecycle, gradeBtn, levelBtn, needAnswerBtn, publishBtn, questionContent,
          questionImageRecycle, saveBtn, score, subjectBtn, taskName, titleBar);
    }
    // Resolves the id left by the break into its full resource name, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException at bind time instead of
    // leaving a field null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
