/*
 * Wraps the views of the activity_qa_settings layout as typed public fields, so callers reach them
 * without their own lookups. Callers either call inflate, which builds the view tree and hands it
 * to bind, or call bind directly on a tree they already have. bind checks eight ids in a fixed
 * order and builds the object only when all of them are present; otherwise it throws, and no
 * partial binding is ever returned. The root is kept private and is reached through getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityQaSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RadioButton blockNo;

  @NonNull
  public final RadioGroup blockRadio;

  @NonNull
  public final RadioButton blockYes;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnCommit;

  @NonNull
  public final RecyclerView gradeRv;

  @NonNull
  public final TitleBarView qaSettingsTitlebar;

  @NonNull
  public final RecyclerView subjectRv;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityQaSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RadioButton blockNo, @NonNull RadioGroup blockRadio,
      @NonNull RadioButton blockYes, @NonNull TextView btnCancel, @NonNull TextView btnCommit,
      @NonNull RecyclerView gradeRv, @NonNull TitleBarView qaSettingsTitlebar,
      @NonNull RecyclerView subjectRv) {
    this.rootView = rootView;
    this.blockNo = blockNo;
    this.blockRadio = blockRadio;
    this.blockYes = blockYes;
    this.btnCancel = btnCancel;
    this.btnCommit = btnCommit;
    this.gradeRv = gradeRv;
    this.qaSettingsTitlebar = qaSettingsTitlebar;
    this.subjectRv = subjectRv;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching. Because there is no parent to build them from, the
   * root's own layout attributes are not turned into layout params.
   */
  @NonNull
  public static ActivityQaSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQaSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root gets layout params that fit it. Attaching is left to the
    // explicit addView below, so inflate returns the layout root for bind rather than the parent
    // it would return when attaching.
    View root = inflater.inflate(R.layout.activity_qa_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id below rootView in declaration order. The label block lets any miss
   * jump straight to the error path, with id still holding the id that failed.
   */
  @NonNull
  public static ActivityQaSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.block_no;
      RadioButton blockNo = ViewBindings.findChildViewById(rootView, id);
      if (blockNo == null) {
        break missingId;
      }

      id = R.id.blockRadio;
      RadioGroup blockRadio = ViewBindings.findChildViewById(rootView, id);
      if (blockRadio == null) {
        break missingId;
      }

      id = R.id.block_yes;
      RadioButton blockYes = ViewBindings.findChildViewById(rootView, id);
      if (blockYes == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_commit;
      TextView btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      id = R.id.grade_rv;
      RecyclerView gradeRv = ViewBindings.findChildViewById(rootView, id);
      if (gradeRv == null) {
        break missingId;
      }

      id = R.id.qa_settings_titlebar;
      TitleBarView qaSettingsTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (qaSettingsTitlebar == null) {
        break missingId;
      }

      id = R.id.subject_rv;
      RecyclerView subjectRv = ViewBindings.findChildViewById(rootView, id);
      if (subjectRv == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayoutCompat. Any other view passed to bind fails
      // here with ClassCastException, even after all children are found.
      return new ActivityQaSettingsBinding((LinearLayoutCompat) rootView, blockNo, blockRadio,
          blockYes, btnCancel, btnCommit, gradeRv, qaSettingsTitlebar, subjectRv);
    }
    // Turns the int id into its readable resource name for the message. For example, if grade_rv
    // is the first absent view, id was last set to R.id.grade_rv and the message names grade_rv,
    // even if subject_rv is also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
