/*
 * Inflates or wraps the item_question_detail_tab layout, whose root is a FrameLayout holding one
 * TextView, tagName. bind is the only path to an instance: both inflate overloads call it, and it
 * throws if tagName is not found instead of returning a binding with a null field.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemQuestionDetailTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tagName;

  private ItemQuestionDetailTabBinding(@NonNull FrameLayout rootView, @NonNull TextView tagName) {
    this.rootView = rootView;
    this.tagName = tagName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionDetailTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionDetailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends its layout params to the new root; the root joins parent only through addView
    // below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_question_detail_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionDetailTabBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    missingId: {
      id = R.id.tagName;
      TextView tagName = ViewBindings.findChildViewById(rootView, id);
      if (tagName == null) {
        break missingId;
      }

      // The root must be a FrameLayout; a root of another type makes this cast throw
      // ClassCastException.
      return new ItemQuestionDetailTabBinding((FrameLayout) rootView, tagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException; with only one id to check, the message always names
    // tagName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
