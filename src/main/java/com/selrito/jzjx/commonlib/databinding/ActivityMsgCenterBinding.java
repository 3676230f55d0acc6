/*
 * Gives typed access to the message center screen: three IconTextView entries and a title bar
 * under a LinearLayoutCompat root. inflate builds activity_msg_center and delegates to bind. bind
 * finds each view by ID beneath the root and either returns a filled holder or throws a
 * NullPointerException naming the first ID it could not find.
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

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.IconTextView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityMsgCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final IconTextView msgBtnQA;

  @NonNull
  public final IconTextView msgBtnSchool;

  @NonNull
  public final IconTextView msgBtnSystem;

  @NonNull
  public final TitleBarView msgTitlebar;

  private ActivityMsgCenterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull IconTextView msgBtnQA, @NonNull IconTextView msgBtnSchool,
      @NonNull IconTextView msgBtnSystem, @NonNull TitleBarView msgTitlebar) {
    this.rootView = rootView;
    this.msgBtnQA = msgBtnQA;
    this.msgBtnSchool = msgBtnSchool;
    this.msgBtnSystem = msgBtnSystem;
    this.msgTitlebar = msgTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned, not parent, because attachToRoot is false. Adding it to parent
    // is left to the check below.
    View root = inflater.inflate(R.layout.activity_msg_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgCenterBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported below.
    int id;
    // The checks go QA, school, system, then title bar, and stop at the first null. When several
    // views are absent, only the earliest in this order is reported.
    missingId: {
      id = R.id.msgBtnQA;
      IconTextView msgBtnQA = ViewBindings.findChildViewById(rootView, id);
      if (msgBtnQA == null) {
        break missingId;
      }

      id = R.id.msgBtnSchool;
      IconTextView msgBtnSchool = ViewBindings.findChildViewById(rootView, id);
      if (msgBtnSchool == null) {
        break missingId;
      }

      id = R.id.msgBtnSystem;
      IconTextView msgBtnSystem = ViewBindings.findChildViewById(rootView, id);
      if (msgBtnSystem == null) {
        break missingId;
      }

      id = R.id.msgTitlebar;
      TitleBarView msgTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (msgTitlebar == null) {
        break missingId;
      }

      // Reached only when all four lookups returned a view; the root must be a LinearLayoutCompat
      // for the cast to succeed.
      return new ActivityMsgCenterBinding((LinearLayoutCompat) rootView, msgBtnQA, msgBtnSchool,
          msgBtnSystem, msgTitlebar);
    }
    // Runs only after a break, which leaves id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
