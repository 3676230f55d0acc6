/*
 * Holds typed references to the children of the f_mark_portrait layout: a ConstraintLayout root
 * with six ComposeView children, one MarkContainerView and one LinearLayoutCompat. Both inflate
 * overloads inflate the layout without attaching it, add it to the parent only when asked, and
 * pass the root to bind. bind looks up every child by ID, then either builds the binding or throws
 * an exception naming the first absent ID. The constructor is private, so instances come only from
 * bind, and each field is final and set once.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkContainerView;

public final class FMarkPortraitBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with its concrete ConstraintLayout type, so callers
   * need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView bindCompose;

  @NonNull
  public final MarkContainerView markContainer;

  @NonNull
  public final LinearLayoutCompat markScoreGroup;

  @NonNull
  public final ComposeView markTitleCompose;

  @NonNull
  public final ComposeView parentCompose;

  @NonNull
  public final ComposeView scorePanelDown;

  @NonNull
  public final ComposeView scorePanelRight;

  @NonNull
  public final ComposeView toolboxCompose;

  /**
   * Private: bind has already checked each reference for null, so a binding never holds a null
   * child.
   */
  private FMarkPortraitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView bindCompose, @NonNull MarkContainerView markContainer,
      @NonNull LinearLayoutCompat markScoreGroup, @NonNull ComposeView markTitleCompose,
      @NonNull ComposeView parentCompose, @NonNull ComposeView scorePanelDown,
      @NonNull ComposeView scorePanelRight, @NonNull ComposeView toolboxCompose) {
    this.rootView = rootView;
    this.bindCompose = bindCompose;
    this.markContainer = markContainer;
    this.markScoreGroup = markScoreGroup;
    this.markTitleCompose = markTitleCompose;
    this.parentCompose = parentCompose;
    this.scorePanelDown = scorePanelDown;
    this.scorePanelRight = scorePanelRight;
    this.toolboxCompose = toolboxCompose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FMarkPortraitBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the view comes back detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMarkPortraitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment forced off, so parent only supplies layout params. Attaching, when
    // asked, is done by addView below, so bind always receives the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.f_mark_portrait, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMarkPortraitBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      id = R.id.bindCompose;
      ComposeView bindCompose = ViewBindings.findChildViewById(rootView, id);
      if (bindCompose == null) {
        break missingId;
      }

      id = R.id.markContainer;
      MarkContainerView markContainer = ViewBindings.findChildViewById(rootView, id);
      if (markContainer == null) {
        break missingId;
      }

      id = R.id.markScoreGroup;
      LinearLayoutCompat markScoreGroup = ViewBindings.findChildViewById(rootView, id);
      if (markScoreGroup == null) {
        break missingId;
      }

      id = R.id.markTitleCompose;
      ComposeView markTitleCompose = ViewBindings.findChildViewById(rootView, id);
      if (markTitleCompose == null) {
        break missingId;
      }

      id = R.id.parentCompose;
      ComposeView parentCompose = ViewBindings.findChildViewById(rootView, id);
      if (parentCompose == null) {
        break missingId;
      }

      id = R.id.scorePanelDown;
      ComposeView scorePanelDown = ViewBindings.findChildViewById(rootView, id);
      if (scorePanelDown == null) {
        break missingId;
      }

      id = R.id.scorePanelRight;
      ComposeView scorePanelRight = ViewBindings.findChildViewById(rootView, id);
      if (scorePanelRight == null) {
        break missingId;
      }

      id = R.id.toolboxCompose;
      ComposeView toolboxCompose = ViewBindings.findChildViewById(rootView, id);
      if (toolboxCompose == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FMarkPortraitBinding((ConstraintLayout) rootView, bindCompose, markContainer,
          markScoreGroup, markTitleCompose, parentCompose, scorePanelDown, scorePanelRight,
          toolboxCompose);
    }
    // Reached only through a break, so id still holds the ID of the lookup that failed. For
    // example, if markScoreGroup and toolboxCompose were both absent, the search stops at
    // markScoreGroup and only its resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
