/*
 * Inflates or wraps the item_question_detail_image layout and exposes its ConstraintLayout root
 * and a single ImageView, qaImage. Both inflate overloads end in bind, which builds the binding
 * only when qaImage is found under the root and otherwise throws with that id's resource name.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemQuestionDetailImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView qaImage;

  private ItemQuestionDetailImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView qaImage) {
    this.rootView = rootView;
    this.qaImage = qaImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionDetailImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionDetailImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens on the next line when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_question_detail_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionDetailImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    missingId: {
      id = R.id.qaImage;
      ImageView qaImage = ViewBindings.findChildViewById(rootView, id);
      if (qaImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      return new ItemQuestionDetailImageBinding((ConstraintLayout) rootView, qaImage);
    }
    // getResourceName gives the full package:type/entry name of the missing id, so the message
    // points at qaImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
