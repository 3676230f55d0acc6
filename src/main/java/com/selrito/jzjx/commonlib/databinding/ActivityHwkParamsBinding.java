/*
 * Gives typed, non-null access to ten named views of the activity_hwk_params layout: seven
 * OptionView fields, one EditText, one TextView and a TitleBarView, all under a LinearLayoutCompat
 * root. inflate builds the tree and forwards its root to bind, which resolves every view by id
 * before constructing the object. bind may also be used directly on an existing tree. Either every
 * lookup succeeds and a complete binding is returned, or the first absent view stops the process
 * with an exception naming its resource.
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

public final class ActivityHwkParamsBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; its static type requires the layout root to be a
   * LinearLayoutCompat, otherwise the cast in bind fails.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkBtnPublish;

  /**
   * Each OptionView field is its own lookup; adding or renaming one in the layout calls for a
   * matching field, constructor argument and bind step here.
   */
  @NonNull
  public final OptionView hwkOpAnswerCustom;

  @NonNull
  public final OptionView hwkOpAnswerTime;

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
   * Reachable only through bind, which ensures none of its ten view arguments is null.
   */
  private ActivityHwkParamsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkBtnPublish, @NonNull OptionView hwkOpAnswerCustom,
      @NonNull OptionView hwkOpAnswerTime, @NonNull OptionView hwkOpEndTime,
      @NonNull OptionView hwkOpOverdue, @NonNull OptionView hwkOpSolution,
      @NonNull OptionView hwkOpStartTime, @NonNull OptionView hwkOpTarget,
      @NonNull EditText hwkParamTitle, @NonNull TitleBarView hwkParamsTitlebar) {
    this.rootView = rootView;
    this.hwkBtnPublish = hwkBtnPublish;
    this.hwkOpAnswerCustom = hwkOpAnswerCustom;
    this.hwkOpAnswerTime = hwkOpAnswerTime;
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
  public static ActivityHwkParamsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false yields the layout root and still lets parent supply
    // layout params; attaching is done by hand afterward and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hwk_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkParamsBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // The lookup order fixes which id the error reports: if both hwkOpEndTime and hwkParamTitle
    // are absent, the block breaks at hwkOpEndTime and id holds R.id.hwkOpEndTime.
    missingId: {
      id = R.id.hwkBtnPublish;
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

      // Reached only when all ten lookups returned non-null; the root cast throws
      // ClassCastException for any other root type.
      return new ActivityHwkParamsBinding((LinearLayoutCompat) rootView, hwkBtnPublish,
          hwkOpAnswerCustom, hwkOpAnswerTime, hwkOpEndTime, hwkOpOverdue, hwkOpSolution,
          hwkOpStartTime, hwkOpTarget, hwkParamTitle, hwkParamsTitlebar);
    }
    // The int id becomes readable text here, giving a message such as Missing required view with
    // ID: followed by the package:id/hwkOpSolution name for that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
