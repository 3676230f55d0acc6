/*
 * Binds the item_practice_mark_score layout, a FrameLayout with one required TextView, to a typed
 * field. Both inflate overloads build the tree and pass it to bind, which returns a binding or
 * throws when that TextView cannot be found. The field is final and set once in the private
 * constructor.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemPracticeMarkScoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView scoreView;

  /**
   * Called only from bind after scoreView has been found.
   */
  private ItemPracticeMarkScoreBinding(@NonNull FrameLayout rootView,
      @NonNull TextView scoreView) {
    this.rootView = rootView;
    this.scoreView = scoreView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPracticeMarkScoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the root's layout params are not taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPracticeMarkScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is handled separately so the root is added
    // at most once.
    View root = inflater.inflate(R.layout.item_practice_mark_score, parent, false);
    // With attachToParent true the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPracticeMarkScoreBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.scoreView;
      TextView scoreView = ViewBindings.findChildViewById(rootView, id);
      if (scoreView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ItemPracticeMarkScoreBinding((FrameLayout) rootView, scoreView);
    }
    // Reached only when scoreView is absent, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
