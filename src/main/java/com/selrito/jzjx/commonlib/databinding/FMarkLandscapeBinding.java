/*
 * Wraps the f_mark_landscape layout, giving typed access to its root ConstraintLayout and eight
 * children. Six are ComposeViews; the other two are a MarkContainerView from the project's mark
 * widgets and a LinearLayoutCompat. Both inflate overloads hand the root to bind, which fetches
 * the eight children by id in declaration order and returns a binding holding all of them. If one
 * is absent, bind throws a NullPointerException carrying that id's resource name. Because every
 * field is final and set once in the private constructor, a binding keeps pointing at the same
 * view instances for its whole life.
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

public final class FMarkLandscapeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView bindCompose;

  /**
   * Held as the project's MarkContainerView type, so the layout must declare markContainer with
   * that class, or the typed assignment in bind fails.
   */
  @NonNull
  public final MarkContainerView markContainer;

  /**
   * A LinearLayoutCompat rather than a ComposeView; the layout has to use this class under
   * markScoreGroup.
   */
  @NonNull
  public final LinearLayoutCompat markScoreGroup;

  @NonNull
  public final ComposeView markTitleCompose;

  @NonNull
  public final ComposeView parentCompose;

  /**
   * scorePanelDown and scorePanelRight are separate ComposeViews, and both must exist in the
   * layout, since bind gives neither a fallback.
   */
  @NonNull
  public final ComposeView scorePanelDown;

  @NonNull
  public final ComposeView scorePanelRight;

  @NonNull
  public final ComposeView toolboxCompose;

  private FMarkLandscapeBinding(@NonNull ConstraintLayout rootView,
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
  public static FMarkLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FMarkLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, never for attaching. The addView below attaches
    // the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.f_mark_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FMarkLandscapeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Checks run in field order, so a layout lacking both bindCompose and toolboxCompose reports
      // bindCompose; fixing that and rebinding would then surface toolboxCompose.
      id = R.id.bindCompose;
      ComposeView bindCompose = ViewBindings.findChildViewById(rootView, id);
      if (bindCompose == null) {
        break missingId;
      }

      id = R.id.markContainer;
      // Assigning the lookup to a MarkContainerView variable means a different view class under
      // this id throws ClassCastException rather than the missing-view error.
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
      // The eighth and last lookup; reaching the constructor means every child was found.
      ComposeView toolboxCompose = ViewBindings.findChildViewById(rootView, id);
      if (toolboxCompose == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new FMarkLandscapeBinding((ConstraintLayout) rootView, bindCompose, markContainer,
          markScoreGroup, markTitleCompose, parentCompose, scorePanelDown, scorePanelRight,
          toolboxCompose);
    }
    // Maps the failing id to its resource name so the exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
