/*
 * Binds the activity_hwk_free_assign layout to nine typed children under a LinearLayoutCompat
 * root: four TextViews, one EditText, two HomeworkImgView instances, a TitleBarView and a
 * FreeQuLayout. Both inflate overloads create the tree and pass it to bind, which resolves every
 * ID in a fixed order and stops at the first missing one with an exception that names it. The
 * private constructor is the only writer of the final fields, so every binding holds all nine
 * views.
 */
package com.selrito.jzjx.teacher.databinding;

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

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.commonlib.ui.widget.hwk.FreeQuLayout;
import com.selrito.jzjx.commonlib.ui.widget.hwk.HomeworkImgView;
import com.selrito.jzjx.teacher.R;

public final class ActivityHwkFreeAssignBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnDraft;

  @NonNull
  public final TextView btnParams;

  @NonNull
  public final TextView freeAddAnsImg;

  @NonNull
  public final TextView freeAddQuImg;

  /**
   * freeAnsContainer and freeQuImgContainer share the HomeworkImgView type, so only their IDs tell
   * them apart; swapping two arguments of the same type in the constructor call would still
   * compile.
   */
  @NonNull
  public final HomeworkImgView freeAnsContainer;

  @NonNull
  public final EditText freeAssignTitle;

  @NonNull
  public final HomeworkImgView freeQuImgContainer;

  @NonNull
  public final TitleBarView freeTitlebar;

  @NonNull
  public final FreeQuLayout quLayout;

  /**
   * Argument order must match the call in bind; several parameters share a type, so the compiler
   * cannot catch a mismatch.
   */
  private ActivityHwkFreeAssignBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView btnDraft, @NonNull TextView btnParams, @NonNull TextView freeAddAnsImg,
      @NonNull TextView freeAddQuImg, @NonNull HomeworkImgView freeAnsContainer,
      @NonNull EditText freeAssignTitle, @NonNull HomeworkImgView freeQuImgContainer,
      @NonNull TitleBarView freeTitlebar, @NonNull FreeQuLayout quLayout) {
    this.rootView = rootView;
    this.btnDraft = btnDraft;
    this.btnParams = btnParams;
    this.freeAddAnsImg = freeAddAnsImg;
    this.freeAddQuImg = freeAddQuImg;
    this.freeAnsContainer = freeAnsContainer;
    this.freeAssignTitle = freeAssignTitle;
    this.freeQuImgContainer = freeQuImgContainer;
    this.freeTitlebar = freeTitlebar;
    this.quLayout = quLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkFreeAssignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkFreeAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is set to false so the inflater only takes layout params from parent; the add below
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hwk_free_assign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkFreeAssignBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be reported by name.
    int id;
    // Lookups run in the listed order and stop at the first null; with freeAssignTitle missing,
    // the four TextViews and freeAnsContainer resolve, id is left at R.id.freeAssignTitle, and the
    // later views are never searched.
    missingId: {
      id = R.id.btnDraft;
      TextView btnDraft = ViewBindings.findChildViewById(rootView, id);
      if (btnDraft == null) {
        break missingId;
      }

      id = R.id.btnParams;
      TextView btnParams = ViewBindings.findChildViewById(rootView, id);
      if (btnParams == null) {
        break missingId;
      }

      id = R.id.freeAddAnsImg;
      TextView freeAddAnsImg = ViewBindings.findChildViewById(rootView, id);
      if (freeAddAnsImg == null) {
        break missingId;
      }

      id = R.id.freeAddQuImg;
      TextView freeAddQuImg = ViewBindings.findChildViewById(rootView, id);
      if (freeAddQuImg == null) {
        break missingId;
      }

      id = R.id.freeAnsContainer;
      HomeworkImgView freeAnsContainer = ViewBindings.findChildViewById(rootView, id);
      if (freeAnsContainer == null) {
        break missingId;
      }

      id = R.id.freeAssignTitle;
      // The view with this ID must be an EditText; the assignment to the typed local depends on
      // that.
      EditText freeAssignTitle = ViewBindings.findChildViewById(rootView, id);
      if (freeAssignTitle == null) {
        break missingId;
      }

      id = R.id.freeQuImgContainer;
      HomeworkImgView freeQuImgContainer = ViewBindings.findChildViewById(rootView, id);
      if (freeQuImgContainer == null) {
        break missingId;
      }

      id = R.id.freeTitlebar;
      TitleBarView freeTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (freeTitlebar == null) {
        break missingId;
      }

      id = R.id.quLayout;
      FreeQuLayout quLayout = ViewBindings.findChildViewById(rootView, id);
      if (quLayout == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the root must be a LinearLayoutCompat or the
      // cast throws ClassCastException.
      return new ActivityHwkFreeAssignBinding((LinearLayoutCompat) rootView, btnDraft, btnParams,
          freeAddAnsImg, freeAddQuImg, freeAnsContainer, freeAssignTitle, freeQuImgContainer,
          freeTitlebar, quLayout);
    }
    // id still holds the ID whose lookup came back null, and getResourceName gives its full
    // package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
