/*
 * Binds the activity_online_qa_settings layout: four text views that act as cancel, OK, offline
 * and online buttons, a LinearLayoutCompat that holds buttons, and a TitleBarView. The inflate
 * overloads build the tree and pass it to bind. bind checks the six ids in field order and builds
 * the binding only when all six are present. The first absent id is reported through a
 * NullPointerException carrying its resource name.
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

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityOnlineQaSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView qaBtnCancel;

  /**
   * This field has the same type as rootView but is found through its own id among the root's
   * descendants, so it refers to a separate view, not to the root.
   */
  @NonNull
  public final LinearLayoutCompat qaBtnContainer;

  @NonNull
  public final TextView qaBtnOK;

  @NonNull
  public final TextView qaBtnOffline;

  @NonNull
  public final TextView qaBtnOnline;

  @NonNull
  public final TitleBarView qaTitleBar;

  private ActivityOnlineQaSettingsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView qaBtnCancel, @NonNull LinearLayoutCompat qaBtnContainer,
      @NonNull TextView qaBtnOK, @NonNull TextView qaBtnOffline, @NonNull TextView qaBtnOnline,
      @NonNull TitleBarView qaTitleBar) {
    this.rootView = rootView;
    this.qaBtnCancel = qaBtnCancel;
    this.qaBtnContainer = qaBtnContainer;
    this.qaBtnOK = qaBtnOK;
    this.qaBtnOffline = qaBtnOffline;
    this.qaBtnOnline = qaBtnOnline;
    this.qaTitleBar = qaTitleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineQaSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineQaSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is left to the flag below.
    View root = inflater.inflate(R.layout.activity_online_qa_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so the settings screen is validated the same way however it
    // is created.
    return bind(root);
  }

  /**
   * The order of checks decides which id is reported. If both qaBtnOffline and qaBtnOnline are
   * missing, the message names qaBtnOffline, because it is checked first.
   */
  @NonNull
  public static ActivityOnlineQaSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.qaBtnCancel;
      TextView qaBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (qaBtnCancel == null) {
        break missingId;
      }

      // The result is assigned to a LinearLayoutCompat without a cast, so the view under this id
      // must be of that type.
      id = R.id.qaBtnContainer;
      LinearLayoutCompat qaBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (qaBtnContainer == null) {
        break missingId;
      }

      id = R.id.qaBtnOK;
      TextView qaBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (qaBtnOK == null) {
        break missingId;
      }

      id = R.id.qaBtnOffline;
      TextView qaBtnOffline = ViewBindings.findChildViewById(rootView, id);
      if (qaBtnOffline == null) {
        break missingId;
      }

      id = R.id.qaBtnOnline;
      TextView qaBtnOnline = ViewBindings.findChildViewById(rootView, id);
      if (qaBtnOnline == null) {
        break missingId;
      }

      id = R.id.qaTitleBar;
      TitleBarView qaTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (qaTitleBar == null) {
        break missingId;
      }

      // The cast is the last check: the root itself must be a LinearLayoutCompat, as getRoot
      // declares.
      return new ActivityOnlineQaSettingsBinding((LinearLayoutCompat) rootView, qaBtnCancel,
          qaBtnContainer, qaBtnOK, qaBtnOffline, qaBtnOnline, qaTitleBar);
    }
    // id still holds the value set just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
