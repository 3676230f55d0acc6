/*
 * Binds the activity_live_class_settings layout's ten child views: seven OptionView rows, a
 * confirm text view, two LiveClsCreateTitleView views and a title bar. inflate creates the view
 * tree and passes the root to bind. bind searches each id in field order, stops at the first one
 * it cannot find and throws with that view's resource name. After a successful bind, the object
 * only returns the stored references.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;
import com.selrito.jzjx.teacher.ui.widget.LiveClsCreateTitleView;

public final class ActivityLiveClassSettingsBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayoutCompat, narrowing the View that the ViewBinding
   * interface declares.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final OptionView createLiveTeacher;

  @NonNull
  public final TextView liveClsBtnOK;

  @NonNull
  public final OptionView liveClsCrowd;

  @NonNull
  public final OptionView liveClsEndTime;

  @NonNull
  public final LiveClsCreateTitleView liveClsEpFlow;

  @NonNull
  public final OptionView liveClsGrade;

  @NonNull
  public final TitleBarView liveClsSettingsTitlebar;

  @NonNull
  public final LiveClsCreateTitleView liveClsSpFlow;

  @NonNull
  public final OptionView liveClsStartTime;

  @NonNull
  public final OptionView liveClsSubject;

  private ActivityLiveClassSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull OptionView createLiveTeacher, @NonNull TextView liveClsBtnOK,
      @NonNull OptionView liveClsCrowd, @NonNull OptionView liveClsEndTime,
      @NonNull LiveClsCreateTitleView liveClsEpFlow, @NonNull OptionView liveClsGrade,
      @NonNull TitleBarView liveClsSettingsTitlebar, @NonNull LiveClsCreateTitleView liveClsSpFlow,
      @NonNull OptionView liveClsStartTime, @NonNull OptionView liveClsSubject) {
    this.rootView = rootView;
    this.createLiveTeacher = createLiveTeacher;
    this.liveClsBtnOK = liveClsBtnOK;
    this.liveClsCrowd = liveClsCrowd;
    this.liveClsEndTime = liveClsEndTime;
    this.liveClsEpFlow = liveClsEpFlow;
    this.liveClsGrade = liveClsGrade;
    this.liveClsSettingsTitlebar = liveClsSettingsTitlebar;
    this.liveClsSpFlow = liveClsSpFlow;
    this.liveClsStartTime = liveClsStartTime;
    this.liveClsSubject = liveClsSubject;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveClassSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClassSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true, the addView below adds the root once,
    // and bind then sees the same root either way.
    View root = inflater.inflate(R.layout.activity_live_class_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveClassSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Ten lookups run in field order, each setting id first. If liveClsGrade is absent, the first
    // five succeed, the break leaves id at liveClsGrade, and the last four are never searched.
    missingId: {
      id = R.id.createLiveTeacher;
      OptionView createLiveTeacher = ViewBindings.findChildViewById(rootView, id);
      if (createLiveTeacher == null) {
        break missingId;
      }

      id = R.id.liveClsBtnOK;
      TextView liveClsBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (liveClsBtnOK == null) {
        break missingId;
      }

      id = R.id.liveClsCrowd;
      OptionView liveClsCrowd = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCrowd == null) {
        break missingId;
      }

      id = R.id.liveClsEndTime;
      OptionView liveClsEndTime = ViewBindings.findChildViewById(rootView, id);
      if (liveClsEndTime == null) {
        break missingId;
      }

      id = R.id.liveClsEpFlow;
      // The generic lookup is cast to LiveClsCreateTitleView on assignment, so a view of another
      // type under this id throws ClassCastException, not the missing-view error.
      LiveClsCreateTitleView liveClsEpFlow = ViewBindings.findChildViewById(rootView, id);
      if (liveClsEpFlow == null) {
        break missingId;
      }

      id = R.id.liveClsGrade;
      OptionView liveClsGrade = ViewBindings.findChildViewById(rootView, id);
      if (liveClsGrade == null) {
        break missingId;
      }

      id = R.id.liveClsSettingsTitlebar;
      TitleBarView liveClsSettingsTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (liveClsSettingsTitlebar == null) {
        break missingId;
      }

      id = R.id.liveClsSpFlow;
      LiveClsCreateTitleView liveClsSpFlow = ViewBindings.findChildViewById(rootView, id);
      if (liveClsSpFlow == null) {
        break missingId;
      }

      id = R.id.liveClsStartTime;
      OptionView liveClsStartTime = ViewBindings.findChildViewById(rootView, id);
      if (liveClsStartTime == null) {
        break missingId;
      }

      id = R.id.liveClsSubject;
      OptionView liveClsSubject = ViewBindings.findChildViewById(rootView, id);
      if (liveClsSubject == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned a view. The root cast throws
      // ClassCastException if the layout's top view is not a LinearLayoutCompat.
      return new ActivityLiveClassSettingsBinding((LinearLayoutCompat) rootView, createLiveTeacher,
          liveClsBtnOK, liveClsCrowd, liveClsEndTime, liveClsEpFlow, liveClsGrade,
          liveClsSettingsTitlebar, liveClsSpFlow, liveClsStartTime, liveClsSubject);
    }
    // The failing id becomes its resource name, so the NullPointerException names the absent view,
    // not an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
