/*
 * Binds the mark_page layout, a FrameLayout root holding a TextView info, a MarkView and a
 * ComposeView tagCompose. inflate builds the tree and hands it to bind, which resolves the three
 * children in order and throws a NullPointerException naming the first one missing. Callers use
 * the fields to drive the MarkView and set content on the ComposeView.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkView;

public final class MarkPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView info;

  @NonNull
  public final MarkView markView;

  @NonNull
  public final ComposeView tagCompose;

  private MarkPageBinding(@NonNull FrameLayout rootView, @NonNull TextView info,
      @NonNull MarkView markView, @NonNull ComposeView tagCompose) {
    this.rootView = rootView;
    this.info = info;
    this.markView = markView;
    this.tagCompose = tagCompose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept false so bind receives the inflated root; parent only informs its
    // layout params.
    View root = inflater.inflate(R.layout.mark_page, parent, false);
    if (attachToParent) {
      // parent must be non-null if attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run info, markView, tagCompose; the first null breaks out, so later views are never
    // searched.
    missingId: {
      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.markView;
      // The lookup's result is assigned to a MarkView, so a view with this id of another type
      // throws ClassCastException rather than returning null.
      MarkView markView = ViewBindings.findChildViewById(rootView, id);
      if (markView == null) {
        break missingId;
      }

      id = R.id.tagCompose;
      // Example: with info and markView present but tagCompose absent, id is R.id.tagCompose when
      // the block is left, and the message names tagCompose.
      ComposeView tagCompose = ViewBindings.findChildViewById(rootView, id);
      if (tagCompose == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new MarkPageBinding((FrameLayout) rootView, info, markView, tagCompose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
