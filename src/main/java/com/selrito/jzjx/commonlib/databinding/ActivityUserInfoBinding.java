/*
 * Gives typed access to the root and five id-tagged children of the activity_user_info layout,
 * including three OptionView widgets and one TitleBarView from the ui.widget package. inflate
 * builds the view tree from the layout and hands it to bind. bind alone verifies the five views
 * and calls the private constructor. Any instance therefore holds non-null references to views
 * inside the one tree passed to bind.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityUserInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ShapeableImageView infoImg;

  /**
   * infoOpName, infoOpRole and infoOpSchool share the OptionView type and are told apart only by
   * their ids.
   */
  @NonNull
  public final OptionView infoOpName;

  @NonNull
  public final OptionView infoOpRole;

  @NonNull
  public final OptionView infoOpSchool;

  @NonNull
  public final TitleBarView infoTitlebar;

  /**
   * Reached only from bind after every lookup succeeded, so no argument here is ever null.
   */
  private ActivityUserInfoBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ShapeableImageView infoImg, @NonNull OptionView infoOpName,
      @NonNull OptionView infoOpRole, @NonNull OptionView infoOpSchool,
      @NonNull TitleBarView infoTitlebar) {
    this.rootView = rootView;
    this.infoImg = infoImg;
    this.infoOpName = infoOpName;
    this.infoOpRole = infoOpRole;
    this.infoOpSchool = infoOpSchool;
    this.infoTitlebar = infoTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root rather than parent, which
    // bind relies on. parent is passed only to supply layout params.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.infoImg;
      ShapeableImageView infoImg = ViewBindings.findChildViewById(rootView, id);
      if (infoImg == null) {
        break missingId;
      }

      id = R.id.infoOpName;
      OptionView infoOpName = ViewBindings.findChildViewById(rootView, id);
      if (infoOpName == null) {
        break missingId;
      }

      id = R.id.infoOpRole;
      OptionView infoOpRole = ViewBindings.findChildViewById(rootView, id);
      if (infoOpRole == null) {
        break missingId;
      }

      id = R.id.infoOpSchool;
      OptionView infoOpSchool = ViewBindings.findChildViewById(rootView, id);
      if (infoOpSchool == null) {
        break missingId;
      }

      id = R.id.infoTitlebar;
      TitleBarView infoTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (infoTitlebar == null) {
        break missingId;
      }

      // Succeeds only when the root element is a LinearLayoutCompat; any other root type throws
      // ClassCastException.
      return new ActivityUserInfoBinding((LinearLayoutCompat) rootView, infoImg, infoOpName,
          infoOpRole, infoOpSchool, infoTitlebar);
    }
    // Only the first missing id in the check order is reported. For example, with infoImg absent
    // the message names infoImg, whatever else is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
