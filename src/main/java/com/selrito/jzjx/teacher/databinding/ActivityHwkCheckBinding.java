/*
 * Binds the activity_hwk_check layout to nine typed view fields under a LinearLayoutCompat root.
 * The inflate overloads create the view tree and hand it to bind, which finds every child by ID in
 * a fixed order and builds the immutable binding only when all nine exist. The fields are final
 * and set once in the private constructor, so a caller that holds a binding can use any of them
 * without a null check.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;
import com.selrito.jzjx.teacher.ui.widget.HwkCheckPadView;

public final class ActivityHwkCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Space centerLine;

  @NonNull
  public final RecyclerView checkImgRV;

  @NonNull
  public final HwkCheckPadView checkPadView;

  @NonNull
  public final TextView checkScore;

  @NonNull
  public final TextView checkStudentName;

  @NonNull
  public final TitleBarView checkTitleBar;

  @NonNull
  public final ImageView leftRotation;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final ImageView rightRotation;

  /**
   * Parameters arrive in the same order bind resolves them, so a view added to the layout must be
   * added here, to the fields and to the call in bind, all in one matching position.
   */
  private ActivityHwkCheckBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull Space centerLine, @NonNull RecyclerView checkImgRV,
      @NonNull HwkCheckPadView checkPadView, @NonNull TextView checkScore,
      @NonNull TextView checkStudentName, @NonNull TitleBarView checkTitleBar,
      @NonNull ImageView leftRotation, @NonNull ProgressBar progressView,
      @NonNull ImageView rightRotation) {
    this.rootView = rootView;
    this.centerLine = centerLine;
    this.checkImgRV = checkImgRV;
    this.checkPadView = checkPadView;
    this.checkScore = checkScore;
    this.checkStudentName = checkStudentName;
    this.checkTitleBar = checkTitleBar;
    this.leftRotation = leftRotation;
    this.progressView = progressView;
    this.rightRotation = rightRotation;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done by hand below, which
    // throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.activity_hwk_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree from any source, such as one inflated elsewhere or set as an activity's
   * content, as long as its root is a LinearLayoutCompat carrying all nine IDs.
   */
  @NonNull
  public static ActivityHwkCheckBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be reported by name.
    int id;
    // The lookups stop at the first null, so later IDs are never searched; if checkScore is
    // missing, centerLine, checkImgRV and checkPadView resolve, id still holds R.id.checkScore at
    // the break, and the throw below names only that view.
    missingId: {
      id = R.id.centerLine;
      Space centerLine = ViewBindings.findChildViewById(rootView, id);
      if (centerLine == null) {
        break missingId;
      }

      id = R.id.checkImgRV;
      RecyclerView checkImgRV = ViewBindings.findChildViewById(rootView, id);
      if (checkImgRV == null) {
        break missingId;
      }

      id = R.id.checkPadView;
      HwkCheckPadView checkPadView = ViewBindings.findChildViewById(rootView, id);
      if (checkPadView == null) {
        break missingId;
      }

      id = R.id.checkScore;
      TextView checkScore = ViewBindings.findChildViewById(rootView, id);
      if (checkScore == null) {
        break missingId;
      }

      id = R.id.checkStudentName;
      TextView checkStudentName = ViewBindings.findChildViewById(rootView, id);
      if (checkStudentName == null) {
        break missingId;
      }

      id = R.id.checkTitleBar;
      TitleBarView checkTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (checkTitleBar == null) {
        break missingId;
      }

      id = R.id.leftRotation;
      ImageView leftRotation = ViewBindings.findChildViewById(rootView, id);
      if (leftRotation == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.rightRotation;
      ImageView rightRotation = ViewBindings.findChildViewById(rootView, id);
      if (rightRotation == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayoutCompat.
      return new ActivityHwkCheckBinding((LinearLayoutCompat) rootView, centerLine, checkImgRV,
          checkPadView, checkScore, checkStudentName, checkTitleBar, leftRotation, progressView,
          rightRotation);
    }
    // getResourceName gives the full package:id/entry form, which is appended to the fixed prefix
    // in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
