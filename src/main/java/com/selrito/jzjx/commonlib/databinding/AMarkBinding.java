/*
 * Holds typed references to the a_mark layout, whose root FrameLayout is itself exposed as a
 * field, next to one ComposeView child. The inflate methods inflate the layout and call bind. bind
 * looks up only the ComposeView and throws with its id name if it is absent.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class AMarkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * markContainer and rootView are the same FrameLayout object, since bind takes both from its
   * rootView argument.
   */
  @NonNull
  public final FrameLayout markContainer;

  @NonNull
  public final ComposeView markDialogCompose;

  private AMarkBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout markContainer,
      @NonNull ComposeView markDialogCompose) {
    this.rootView = rootView;
    this.markContainer = markContainer;
    this.markDialogCompose = markDialogCompose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AMarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies LayoutParams here. addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.a_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AMarkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The container is the root itself, so it is taken by a cast rather than a lookup, because
      // findChildViewById never matches the root. As a result, only markDialogCompose can cause
      // the break.
      FrameLayout markContainer = (FrameLayout) rootView;

      id = R.id.markDialogCompose;
      ComposeView markDialogCompose = ViewBindings.findChildViewById(rootView, id);
      if (markDialogCompose == null) {
        break missingId;
      }

      return new AMarkBinding((FrameLayout) rootView, markContainer, markDialogCompose);
    }
    // id can only hold R.id.markDialogCompose here, so the message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
