/*
 * Gives typed access to the forty views of the a_live_cls_create layout: radio buttons and their
 * groups, text inputs, option rows, cover image views, a list and a title bar. The inflate methods
 * build the tree and pass its root to bind. bind looks up each required view by id and either
 * constructs the binding from all of them or throws on the first one not found. All fields are
 * final and set only by the private constructor, so a binding that exists holds every view
 * non-null.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

/**
 * A view binding class for the layout file <code>a_live_cls_create.xml</code>.
 * <p>
 * Create an instance with the static {@link #inflate(LayoutInflater)} method, or from an
 * already-inflated {@link android.view.View view} with the static {@link #bind(android.view.View)}
 * method.
 */
public final class ALiveClsCreateBinding implements ViewBinding {

  /**
   * Kept private and exposed through getRoot; bind fills it by casting the root it received, so it
   * is the same object as the view passed in or inflated.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Like the other OptionView fields, this holds a widget from the project's common library rather
   * than a platform view, so its API comes from that class; the binding only stores the reference.
   */
  @NonNull
  public final OptionView createLiveTeacher;

  @NonNull
  public final TitleBarView createLiveTitlebar;

  @NonNull
  public final TextView liveClsBtnNext;

  /**
   * The RadioButton fields are bound separately from the RadioGroup fields; the binding records no
   * link between a button and its group, which exists only in the layout.
   */
  @NonNull
  public final RadioButton liveClsControl1;

  @NonNull
  public final RadioButton liveClsControl2;

  @NonNull
  public final RadioButton liveClsControl3;

  @NonNull
  public final RadioGroup liveClsControlRadio;

  @NonNull
  public final ImageView liveClsCover;

  @NonNull
  public final ImageView liveClsCoverDel;

  @NonNull
  public final FrameLayout liveClsCoverGroup;

  @NonNull
  public final RecyclerView liveClsCoverRV;

  @NonNull
  public final RadioButton liveClsCrowd2;

  @NonNull
  public final RadioButton liveClsCrowd3;

  @NonNull
  public final RadioButton liveClsCrowd4;

  @NonNull
  public final OptionView liveClsCrowdOp;

  @NonNull
  public final RadioGroup liveClsCrowdRadio;

  /**
   * The EditText fields hold the live widgets, not their text, so text read through them reflects
   * the input at the time of reading rather than at bind time.
   */
  @NonNull
  public final EditText liveClsEditName;

  @NonNull
  public final EditText liveClsEditPwd;

  @NonNull
  public final OptionView liveClsEndOp;

  @NonNull
  public final OptionView liveClsLevelOp;

  @NonNull
  public final LinearLayoutCompat liveClsPwdGroup;

  @NonNull
  public final RadioGroup liveClsPwdRadio;

  @NonNull
  public final RadioButton liveClsRBtnHave;

  @NonNull
  public final RadioButton liveClsRBtnHaveNot;

  @NonNull
  public final RadioButton liveClsRadioVideo;

  @NonNull
  public final RadioButton liveClsRadioWhiteboard;

  @NonNull
  public final RadioButton liveClsReplay1;

  @NonNull
  public final RadioButton liveClsReplay2;

  @NonNull
  public final RadioButton liveClsReplayCrowd2;

  @NonNull
  public final RadioButton liveClsReplayCrowd3;

  @NonNull
  public final RadioButton liveClsReplayCrowd4;

  @NonNull
  public final OptionView liveClsReplayCrowdOp;

  @NonNull
  public final RadioGroup liveClsReplayCrowdRadio;

  @NonNull
  public final LinearLayoutCompat liveClsReplayCrowdSettingGroup;

  @NonNull
  public final RadioGroup liveClsReplayRadio;

  @NonNull
  public final OptionView liveClsStartOp;

  @NonNull
  public final OptionView liveClsSubjectOp;

  @NonNull
  public final RadioGroup liveClsTypeRadio;

  @NonNull
  public final EditText liveControlEditMax;

  @NonNull
  public final EditText liveControlEditMin;

  /**
   * Private, so instances come only from bind; parameters follow the same order as the fields and
   * lookups, and are stored without checks because bind has already rejected nulls. Many
   * neighbouring parameters share a type, so a swapped argument in bind's call would still
   * compile; an order change here must be matched there.
   */
  private ALiveClsCreateBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull OptionView createLiveTeacher, @NonNull TitleBarView createLiveTitlebar,
      @NonNull TextView liveClsBtnNext, @NonNull RadioButton liveClsControl1,
      @NonNull RadioButton liveClsControl2, @NonNull RadioButton liveClsControl3,
      @NonNull RadioGroup liveClsControlRadio, @NonNull ImageView liveClsCover,
      @NonNull ImageView liveClsCoverDel, @NonNull FrameLayout liveClsCoverGroup,
      @NonNull RecyclerView liveClsCoverRV, @NonNull RadioButton liveClsCrowd2,
      @NonNull RadioButton liveClsCrowd3, @NonNull RadioButton liveClsCrowd4,
      @NonNull OptionView liveClsCrowdOp, @NonNull RadioGroup liveClsCrowdRadio,
      @NonNull EditText liveClsEditName, @NonNull EditText liveClsEditPwd,
      @NonNull OptionView liveClsEndOp, @NonNull OptionView liveClsLevelOp,
      @NonNull LinearLayoutCompat liveClsPwdGroup, @NonNull RadioGroup liveClsPwdRadio,
      @NonNull RadioButton liveClsRBtnHave, @NonNull RadioButton liveClsRBtnHaveNot,
      @NonNull RadioButton liveClsRadioVideo, @NonNull RadioButton liveClsRadioWhiteboard,
      @NonNull RadioButton liveClsReplay1, @NonNull RadioButton liveClsReplay2,
      @NonNull RadioButton liveClsReplayCrowd2, @NonNull RadioButton liveClsReplayCrowd3,
      @NonNull RadioButton liveClsReplayCrowd4, @NonNull OptionView liveClsReplayCrowdOp,
      @NonNull RadioGroup liveClsReplayCrowdRadio,
      @NonNull LinearLayoutCompat liveClsReplayCrowdSettingGroup,
      @NonNull RadioGroup liveClsReplayRadio, @NonNull OptionView liveClsStartOp,
      @NonNull OptionView liveClsSubjectOp, @NonNull RadioGroup liveClsTypeRadio,
      @NonNull EditText liveControlEditMax, @NonNull EditText liveControlEditMin) {
    this.rootView = rootView;
    this.createLiveTeacher = createLiveTeacher;
    this.createLiveTitlebar = createLiveTitlebar;
    this.liveClsBtnNext = liveClsBtnNext;
    this.liveClsControl1 = liveClsControl1;
    this.liveClsControl2 = liveClsControl2;
    this.liveClsControl3 = liveClsControl3;
    this.liveClsControlRadio = liveClsControlRadio;
    this.liveClsCover = liveClsCover;
    this.liveClsCoverDel = liveClsCoverDel;
    this.liveClsCoverGroup = liveClsCoverGroup;
    this.liveClsCoverRV = liveClsCoverRV;
    this.liveClsCrowd2 = liveClsCrowd2;
    this.liveClsCrowd3 = liveClsCrowd3;
    this.liveClsCrowd4 = liveClsCrowd4;
    this.liveClsCrowdOp = liveClsCrowdOp;
    this.liveClsCrowdRadio = liveClsCrowdRadio;
    this.liveClsEditName = liveClsEditName;
    this.liveClsEditPwd = liveClsEditPwd;
    this.liveClsEndOp = liveClsEndOp;
    this.liveClsLevelOp = liveClsLevelOp;
    this.liveClsPwdGroup = liveClsPwdGroup;
    this.liveClsPwdRadio = liveClsPwdRadio;
    this.liveClsRBtnHave = liveClsRBtnHave;
    this.liveClsRBtnHaveNot = liveClsRBtnHaveNot;
    this.liveClsRadioVideo = liveClsRadioVideo;
    this.liveClsRadioWhiteboard = liveClsRadioWhiteboard;
    this.liveClsReplay1 = liveClsReplay1;
    this.liveClsReplay2 = liveClsReplay2;
    this.liveClsReplayCrowd2 = liveClsReplayCrowd2;
    this.liveClsReplayCrowd3 = liveClsReplayCrowd3;
    this.liveClsReplayCrowd4 = liveClsReplayCrowd4;
    this.liveClsReplayCrowdOp = liveClsReplayCrowdOp;
    this.liveClsReplayCrowdRadio = liveClsReplayCrowdRadio;
    this.liveClsReplayCrowdSettingGroup = liveClsReplayCrowdSettingGroup;
    this.liveClsReplayRadio = liveClsReplayRadio;
    this.liveClsStartOp = liveClsStartOp;
    this.liveClsSubjectOp = liveClsSubjectOp;
    this.liveClsTypeRadio = liveClsTypeRadio;
    this.liveControlEditMax = liveControlEditMax;
    this.liveControlEditMin = liveControlEditMin;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayoutCompat, so callers can use layout
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are left to whatever container it is
   * later added to.
   */
  @NonNull
  public static ALiveClsCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only so the inflater can build matching layout params, and false is always
   * passed so the inflater returns the layout's own root rather than parent. The root is then
   * added by hand when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ALiveClsCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_live_cls_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so when attachToParent is true a missing id throws after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any root whose descendants carry these ids, including a view inflated elsewhere. Views
   * are checked in ascending order of their field names, not their order in the layout. For
   * example, if both liveClsCrowd3 and liveClsEditPwd are missing, the block exits at
   * liveClsCrowd3, the later lookups never run, and only that id is reported.
   */
  @NonNull
  public static ALiveClsCreateBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, which is the missing one when the block is left early.
    int id;
    // The labeled block lets each failed lookup jump straight to the shared throw below; reaching
    // the return inside it means all forty views were found. The label and the later local String
    // share a name without clashing, because Java keeps labels in their own namespace.
    missingId: {
      // A new lookup added without its own id assignment would, on failure, report the previous
      // view's id instead.
      id = R.id.createLiveTeacher;
      // findChildViewById is generic, so the assignment casts to the declared type; a view of
      // another class under this id throws ClassCastException here instead of being reported as
      // missing, and the same holds for every lookup below.
      OptionView createLiveTeacher = ViewBindings.findChildViewById(rootView, id);
      if (createLiveTeacher == null) {
        break missingId;
      }

      id = R.id.createLiveTitlebar;
      TitleBarView createLiveTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (createLiveTitlebar == null) {
        break missingId;
      }

      id = R.id.liveClsBtnNext;
      TextView liveClsBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (liveClsBtnNext == null) {
        break missingId;
      }

      id = R.id.liveClsControl1;
      RadioButton liveClsControl1 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsControl1 == null) {
        break missingId;
      }

      id = R.id.liveClsControl2;
      RadioButton liveClsControl2 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsControl2 == null) {
        break missingId;
      }

      id = R.id.liveClsControl3;
      RadioButton liveClsControl3 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsControl3 == null) {
        break missingId;
      }

      id = R.id.liveClsControlRadio;
      RadioGroup liveClsControlRadio = ViewBindings.findChildViewById(rootView, id);
      if (liveClsControlRadio == null) {
        break missingId;
      }

      // liveClsCover and liveClsCoverDel share the ImageView type, so a layout that swapped their
      // ids would still bind without error; only the ids tell them apart.
      id = R.id.liveClsCover;
      ImageView liveClsCover = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCover == null) {
        break missingId;
      }

      id = R.id.liveClsCoverDel;
      ImageView liveClsCoverDel = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCoverDel == null) {
        break missingId;
      }

      id = R.id.liveClsCoverGroup;
      FrameLayout liveClsCoverGroup = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCoverGroup == null) {
        break missingId;
      }

      id = R.id.liveClsCoverRV;
      RecyclerView liveClsCoverRV = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCoverRV == null) {
        break missingId;
      }

      id = R.id.liveClsCrowd2;
      RadioButton liveClsCrowd2 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCrowd2 == null) {
        break missingId;
      }

      id = R.id.liveClsCrowd3;
      RadioButton liveClsCrowd3 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCrowd3 == null) {
        break missingId;
      }

      id = R.id.liveClsCrowd4;
      RadioButton liveClsCrowd4 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCrowd4 == null) {
        break missingId;
      }

      id = R.id.liveClsCrowdOp;
      OptionView liveClsCrowdOp = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCrowdOp == null) {
        break missingId;
      }

      id = R.id.liveClsCrowdRadio;
      RadioGroup liveClsCrowdRadio = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCrowdRadio == null) {
        break missingId;
      }

      id = R.id.liveClsEditName;
      EditText liveClsEditName = ViewBindings.findChildViewById(rootView, id);
      if (liveClsEditName == null) {
        break missingId;
      }

      id = R.id.liveClsEditPwd;
      EditText liveClsEditPwd = ViewBindings.findChildViewById(rootView, id);
      if (liveClsEditPwd == null) {
        break missingId;
      }

      id = R.id.liveClsEndOp;
      OptionView liveClsEndOp = ViewBindings.findChildViewById(rootView, id);
      if (liveClsEndOp == null) {
        break missingId;
      }

      id = R.id.liveClsLevelOp;
      OptionView liveClsLevelOp = ViewBindings.findChildViewById(rootView, id);
      if (liveClsLevelOp == null) {
        break missingId;
      }

      id = R.id.liveClsPwdGroup;
      // This container is the same type as the root, but findChildViewById searches only below the
      // root, so it must be a distinct child and cannot resolve to the root itself.
      LinearLayoutCompat liveClsPwdGroup = ViewBindings.findChildViewById(rootView, id);
      if (liveClsPwdGroup == null) {
        break missingId;
      }

      id = R.id.liveClsPwdRadio;
      RadioGroup liveClsPwdRadio = ViewBindings.findChildViewById(rootView, id);
      if (liveClsPwdRadio == null) {
        break missingId;
      }

      // liveClsRBtnHave sorts before liveClsRadioVideo because uppercase B precedes lowercase a in
      // character order, which is why these checks are not grouped by prefix.
      id = R.id.liveClsRBtnHave;
      RadioButton liveClsRBtnHave = ViewBindings.findChildViewById(rootView, id);
      if (liveClsRBtnHave == null) {
        break missingId;
      }

      id = R.id.liveClsRBtnHaveNot;
      RadioButton liveClsRBtnHaveNot = ViewBindings.findChildViewById(rootView, id);
      if (liveClsRBtnHaveNot == null) {
        break missingId;
      }

      id = R.id.liveClsRadioVideo;
      RadioButton liveClsRadioVideo = ViewBindings.findChildViewById(rootView, id);
      if (liveClsRadioVideo == null) {
        break missingId;
      }

      id = R.id.liveClsRadioWhiteboard;
      RadioButton liveClsRadioWhiteboard = ViewBindings.findChildViewById(rootView, id);
      if (liveClsRadioWhiteboard == null) {
        break missingId;
      }

      id = R.id.liveClsReplay1;
      RadioButton liveClsReplay1 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsReplay1 == null) {
        break missingId;
      }

      id = R.id.liveClsReplay2;
      RadioButton liveClsReplay2 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsReplay2 == null) {
        break missingId;
      }

      id = R.id.liveClsReplayCrowd2;
      RadioButton liveClsReplayCrowd2 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsReplayCrowd2 == null) {
        break missingId;
      }

      id = R.id.liveClsReplayCrowd3;
      RadioButton liveClsReplayCrowd3 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsReplayCrowd3 == null) {
        break missingId;
      }

      id = R.id.liveClsReplayCrowd4;
      RadioButton liveClsReplayCrowd4 = ViewBindings.findChildViewById(rootView, id);
      if (liveClsReplayCrowd4 == null) {
        break missingId;
      }

      id = R.id.liveClsReplayCrowdOp;
      OptionView liveClsReplayCrowdOp = ViewBindings.findChildViewById(rootView, id);
      if (liveClsReplayCrowdOp == null) {
        break missingId;
      }

      id = R.id.liveClsReplayCrowdRadio;
      RadioGroup liveClsReplayCrowdRadio = ViewBindings.findChildViewById(rootView, id);
      if (liveClsReplayCrowdRadio == null) {
        break missingId;
      }

      id = R.id.liveClsReplayCrowdSettingGroup;
      LinearLayoutCompat liveClsReplayCrowdSettingGroup = ViewBindings.findChildViewById(rootView, id);
      if (liveClsReplayCrowdSettingGroup == null) {
        break missingId;
      }

      id = R.id.liveClsReplayRadio;
      RadioGroup liveClsReplayRadio = ViewBindings.findChildViewById(rootView, id);
      if (liveClsReplayRadio == null) {
        break missingId;
      }

      id = R.id.liveClsStartOp;
      OptionView liveClsStartOp = ViewBindings.findChildViewById(rootView, id);
      if (liveClsStartOp == null) {
        break missingId;
      }

      id = R.id.liveClsSubjectOp;
      OptionView liveClsSubjectOp = ViewBindings.findChildViewById(rootView, id);
      if (liveClsSubjectOp == null) {
        break missingId;
      }

      id = R.id.liveClsTypeRadio;
      RadioGroup liveClsTypeRadio = ViewBindings.findChildViewById(rootView, id);
      if (liveClsTypeRadio == null) {
        break missingId;
      }

      // Names starting with liveControl sort after every liveCls name, since o follows l, so the
      // two range inputs are the last views checked.
      id = R.id.liveControlEditMax;
      EditText liveControlEditMax = ViewBindings.findChildViewById(rootView, id);
      if (liveControlEditMax == null) {
        break missingId;
      }

      id = R.id.liveControlEditMin;
      EditText liveControlEditMin = ViewBindings.findChildViewById(rootView, id);
      if (liveControlEditMin == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat runs only after all forty lookups succeed, so a root of
      // another class passes every id check and fails here with ClassCastException.
      return new ALiveClsCreateBinding((LinearLayoutCompat) rootView, createLiveTeacher,
          createLiveTitlebar, liveClsBtnNext, liveClsControl1, liveClsControl2, liveClsControl3,
          liveClsControlRadio, liveClsCover, liveClsCoverDel, liveClsCoverGroup, liveClsCoverRV,
          liveClsCrowd2, liveClsCrowd3, liveClsCrowd4, liveClsCrowdOp, liveClsCrowdRadio,
          liveClsEditName, liveClsEditPwd, liveClsEndOp, liveClsLevelOp, liveClsPwdGroup,
          liveClsPwdRadio, liveClsRBtnHave, liveClsRBtnHaveNot, liveClsRadioVideo,
          liveClsRadioWhiteboard, liveClsReplay1, liveClsReplay2, liveClsReplayCrowd2,
          liveClsReplayCrowd3, liveClsReplayCrowd4, liveClsReplayCrowdOp, liveClsReplayCrowdRadio,
          liveClsReplayCrowdSettingGroup, liveClsReplayRadio, liveClsStartOp, liveClsSubjectOp,
          liveClsTypeRadio, liveControlEditMax, liveControlEditMin);
    }
    // getResourceName gives the id in package:type/entry form, so the message names the view, for
    // example ending in id/liveClsEditPwd, rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns a partial binding or null; this exception propagates to whichever inflate
    // or bind call started the lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
