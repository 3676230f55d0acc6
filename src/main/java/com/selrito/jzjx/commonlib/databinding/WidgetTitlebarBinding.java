/*
 * Binds the title bar layout to typed fields: inflate builds the tree from widget_titlebar and
 * passes its root to bind, which resolves the back icon, function icon, status bar view, title
 * text and function text by ID. Lookups run in field order and stop at the first missing child,
 * whose resource name goes into a NullPointerException, so a returned binding has all five views
 * set.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.StatusBarView;

public final class WidgetTitlebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView icBack;

  @NonNull
  public final ImageView titleBarFun;

  @NonNull
  public final StatusBarView titlebarStatus;

  @NonNull
  public final TextView titlebarTitle;

  @NonNull
  public final TextView titlebarTvFun;

  private WidgetTitlebarBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView icBack,
      @NonNull ImageView titleBarFun, @NonNull StatusBarView titlebarStatus,
      @NonNull TextView titlebarTitle, @NonNull TextView titlebarTvFun) {
    this.rootView = rootView;
    this.icBack = icBack;
    this.titleBarFun = titleBarFun;
    this.titlebarStatus = titlebarStatus;
    this.titlebarTitle = titlebarTitle;
    this.titlebarTvFun = titlebarTvFun;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is not attached anywhere; the caller must add getRoot() to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because attaching during inflation would return the parent,
    // while bind needs the title bar's own root view.
    View root = inflater.inflate(R.layout.widget_titlebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetTitlebarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id still holding that view's ID, and the code after the
    // block turns it into the resource name shown in the message.
    missingId: {
      id = R.id.icBack;
      ImageView icBack = ViewBindings.findChildViewById(rootView, id);
      if (icBack == null) {
        break missingId;
      }

      id = R.id.titleBarFun;
      ImageView titleBarFun = ViewBindings.findChildViewById(rootView, id);
      if (titleBarFun == null) {
        break missingId;
      }

      id = R.id.titlebar_status;
      StatusBarView titlebarStatus = ViewBindings.findChildViewById(rootView, id);
      if (titlebarStatus == null) {
        break missingId;
      }

      id = R.id.titlebar_title;
      TextView titlebarTitle = ViewBindings.findChildViewById(rootView, id);
      if (titlebarTitle == null) {
        break missingId;
      }

      id = R.id.titlebarTvFun;
      TextView titlebarTvFun = ViewBindings.findChildViewById(rootView, id);
      if (titlebarTvFun == null) {
        break missingId;
      }

      // The bound root must be a LinearLayoutCompat, otherwise this cast throws
      // ClassCastException.
      return new WidgetTitlebarBinding((LinearLayoutCompat) rootView, icBack, titleBarFun,
          titlebarStatus, titlebarTitle, titlebarTvFun);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
