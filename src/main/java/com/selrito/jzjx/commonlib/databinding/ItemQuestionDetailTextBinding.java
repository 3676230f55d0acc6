/*
 * Inflates or wraps the item_question_detail_text layout, exposing its ConstraintLayout root and
 * one TextView, qaTitle. The inflate overloads build the view tree and pass its root to bind; bind
 * can also wrap a view inflated elsewhere, and either returns a binding with qaTitle set or
 * throws.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemQuestionDetailTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Final and checked non-null in bind, so it refers to the same view for the life of the binding.
   */
  @NonNull
  public final TextView qaTitle;

  private ItemQuestionDetailTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView qaTitle) {
    this.rootView = rootView;
    this.qaTitle = qaTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionDetailTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionDetailTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for its layout params; the view joins parent below only if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_question_detail_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionDetailTextBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    missingId: {
      id = R.id.qaTitle;
      TextView qaTitle = ViewBindings.findChildViewById(rootView, id);
      if (qaTitle == null) {
        break missingId;
      }

      // Casting fails with ClassCastException when the root is not a ConstraintLayout.
      return new ItemQuestionDetailTextBinding((ConstraintLayout) rootView, qaTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
