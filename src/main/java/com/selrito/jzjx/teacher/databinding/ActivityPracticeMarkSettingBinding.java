/*
 * Inflates the activity_practice_mark_setting layout and collects its radio groups, radio buttons,
 * two text buttons, seven PracticeMarkScoreView children and a TitleBarView into one holder, so
 * callers reach each view through a field instead of looking it up by id. Both inflate overloads
 * build the view tree and pass its root to bind, and bind can also be used on a tree inflated
 * elsewhere. bind resolves every id before the private constructor runs, so an instance exists
 * only when all views were found; otherwise it throws and nothing is returned.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;
import com.selrito.jzjx.teacher.ui.widget.PracticeMarkScoreView;

/**
 * Only bind creates instances, because the constructor is private; every field is final and set
 * once, so a holder keeps the same view references for its whole life.
 */
public final class ActivityPracticeMarkSettingBinding implements ViewBinding {
  /**
   * bind casts the passed root to this type, so a layout whose top element is another class fails
   * with ClassCastException, but only after every id was found.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RadioGroup autoSubmitGroup;

  @NonNull
  public final RadioButton autoSubmitNo;

  @NonNull
  public final RadioButton autoSubmitYes;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final RadioButton defaultLine;

  @NonNull
  public final RadioButton markScore;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final RadioButton oneKeyScore;

  @NonNull
  public final RadioButton oneLine;

  @NonNull
  public final PracticeMarkScoreView score0;

  @NonNull
  public final PracticeMarkScoreView score1;

  @NonNull
  public final PracticeMarkScoreView score2;

  @NonNull
  public final PracticeMarkScoreView score3;

  @NonNull
  public final PracticeMarkScoreView score4;

  @NonNull
  public final PracticeMarkScoreView score5;

  @NonNull
  public final PracticeMarkScoreView score6;

  @NonNull
  public final RadioGroup scoreLineGroup;

  @NonNull
  public final RadioGroup scoreTypeGrop;

  @NonNull
  public final TitleBarView titleBar;

  @NonNull
  public final RadioButton twoLine;

  /**
   * Stores the references without null checks, since bind has already rejected any missing view
   * before calling.
   */
  private ActivityPracticeMarkSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RadioGroup autoSubmitGroup, @NonNull RadioButton autoSubmitNo,
      @NonNull RadioButton autoSubmitYes, @NonNull TextView cancelBtn,
      @NonNull RadioButton defaultLine, @NonNull RadioButton markScore, @NonNull TextView okBtn,
      @NonNull RadioButton oneKeyScore, @NonNull RadioButton oneLine,
      @NonNull PracticeMarkScoreView score0, @NonNull PracticeMarkScoreView score1,
      @NonNull PracticeMarkScoreView score2, @NonNull PracticeMarkScoreView score3,
      @NonNull PracticeMarkScoreView score4, @NonNull PracticeMarkScoreView score5,
      @NonNull PracticeMarkScoreView score6, @NonNull RadioGroup scoreLineGroup,
      @NonNull RadioGroup scoreTypeGrop, @NonNull TitleBarView titleBar,
      @NonNull RadioButton twoLine) {
    this.rootView = rootView;
    this.autoSubmitGroup = autoSubmitGroup;
    this.autoSubmitNo = autoSubmitNo;
    this.autoSubmitYes = autoSubmitYes;
    this.cancelBtn = cancelBtn;
    this.defaultLine = defaultLine;
    this.markScore = markScore;
    this.okBtn = okBtn;
    this.oneKeyScore = oneKeyScore;
    this.oneLine = oneLine;
    this.score0 = score0;
    this.score1 = score1;
    this.score2 = score2;
    this.score3 = score3;
    this.score4 = score4;
    this.score5 = score5;
    this.score6 = score6;
    this.scoreLineGroup = scoreLineGroup;
    this.scoreTypeGrop = scoreTypeGrop;
    this.titleBar = titleBar;
    this.twoLine = twoLine;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no layout params from a container, and the caller
   * decides where it goes.
   */
  @NonNull
  public static ActivityPracticeMarkSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because parent.addView is
   * then called on it; when attachToParent is false, parent may be null.
   */
  @NonNull
  public static ActivityPracticeMarkSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params that suit
    // parent while still returning the layout's own root; attaching is done by hand below, so bind
    // always gets that root and not parent.
    View root = inflater.inflate(R.layout.activity_practice_mark_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so a failed lookup throws while the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Looks ids up in field order and stops at the first one that is absent, so when several are
   * missing only the earliest is reported. Example: if okBtn and score3 are both missing,
   * autoSubmitGroup through markScore are found, okBtn returns null, and the message names okBtn;
   * score3 is never checked.
   */
  @NonNull
  public static ActivityPracticeMarkSettingBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared error path with the id that was not found.
    int id;
    // id is declared outside the labeled block, so its last value can still be read after break;
    // that is how the error path knows which lookup failed.
    missingId: {
      id = R.id.autoSubmitGroup;
      // findChildViewById searches the root's children and their descendants, not the root itself;
      // the result is cast to the declared type, so a view of another class under this id throws
      // ClassCastException instead of the missing-view error.
      RadioGroup autoSubmitGroup = ViewBindings.findChildViewById(rootView, id);
      if (autoSubmitGroup == null) {
        break missingId;
      }

      id = R.id.autoSubmitNo;
      RadioButton autoSubmitNo = ViewBindings.findChildViewById(rootView, id);
      if (autoSubmitNo == null) {
        break missingId;
      }

      id = R.id.autoSubmitYes;
      RadioButton autoSubmitYes = ViewBindings.findChildViewById(rootView, id);
      if (autoSubmitYes == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.defaultLine;
      RadioButton defaultLine = ViewBindings.findChildViewById(rootView, id);
      if (defaultLine == null) {
        break missingId;
      }

      id = R.id.markScore;
      RadioButton markScore = ViewBindings.findChildViewById(rootView, id);
      if (markScore == null) {
        break missingId;
      }

      id = R.id.okBtn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.oneKeyScore;
      RadioButton oneKeyScore = ViewBindings.findChildViewById(rootView, id);
      if (oneKeyScore == null) {
        break missingId;
      }

      id = R.id.oneLine;
      RadioButton oneLine = ViewBindings.findChildViewById(rootView, id);
      if (oneLine == null) {
        break missingId;
      }

      id = R.id.score0;
      PracticeMarkScoreView score0 = ViewBindings.findChildViewById(rootView, id);
      if (score0 == null) {
        break missingId;
      }

      id = R.id.score1;
      PracticeMarkScoreView score1 = ViewBindings.findChildViewById(rootView, id);
      if (score1 == null) {
        break missingId;
      }

      id = R.id.score2;
      PracticeMarkScoreView score2 = ViewBindings.findChildViewById(rootView, id);
      if (score2 == null) {
        break missingId;
      }

      id = R.id.score3;
      PracticeMarkScoreView score3 = ViewBindings.findChildViewById(rootView, id);
      if (score3 == null) {
        break missingId;
      }

      id = R.id.score4;
      PracticeMarkScoreView score4 = ViewBindings.findChildViewById(rootView, id);
      if (score4 == null) {
        break missingId;
      }

      id = R.id.score5;
      PracticeMarkScoreView score5 = ViewBindings.findChildViewById(rootView, id);
      if (score5 == null) {
        break missingId;
      }

      id = R.id.score6;
      PracticeMarkScoreView score6 = ViewBindings.findChildViewById(rootView, id);
      if (score6 == null) {
        break missingId;
      }

      id = R.id.scoreLineGroup;
      RadioGroup scoreLineGroup = ViewBindings.findChildViewById(rootView, id);
      if (scoreLineGroup == null) {
        break missingId;
      }

      id = R.id.scoreTypeGrop;
      RadioGroup scoreTypeGrop = ViewBindings.findChildViewById(rootView, id);
      if (scoreTypeGrop == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.twoLine;
      RadioButton twoLine = ViewBindings.findChildViewById(rootView, id);
      if (twoLine == null) {
        break missingId;
      }

      return new ActivityPracticeMarkSettingBinding((LinearLayoutCompat) rootView, autoSubmitGroup,
          autoSubmitNo, autoSubmitYes, cancelBtn, defaultLine, markScore, okBtn, oneKeyScore,
          oneLine, score0, score1, score2, score3, score4, score5, score6, scoreLineGroup,
          scoreTypeGrop, titleBar, twoLine);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, so
    // the message identifies the view by its name.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws rather than return null, which keeps the @NonNull promise on its result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
