/*
 * Holds the three TextViews of the item_exam_knowledge_select layout under a LinearLayout root.
 * The inflate overloads create the layout and call bind. bind resolves countView, nameView and
 * rateView by id in that order. bind returns the holder only when all three exist; otherwise it
 * throws a NullPointerException with the resource name of the first missing view.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemExamKnowledgeSelectBinding implements ViewBinding {
  /**
   * Private; exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView rateView;

  private ItemExamKnowledgeSelectBinding(@NonNull LinearLayout rootView,
      @NonNull TextView countView, @NonNull TextView nameView, @NonNull TextView rateView) {
    this.rootView = rootView;
    this.countView = countView;
    this.nameView = nameView;
    this.rateView = rateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamKnowledgeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamKnowledgeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the view is added by addView afterwards, so
    // parent must not be null.
    View root = inflater.inflate(R.layout.item_exam_knowledge_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamKnowledgeSelectBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so a break leaves the failing id in place.
    int id;
    missingId: {
      id = R.id.countView;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.rateView;
      TextView rateView = ViewBindings.findChildViewById(rootView, id);
      if (rateView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemExamKnowledgeSelectBinding((LinearLayout) rootView, countView, nameView,
          rateView);
    }
    // Example: if countView exists but nameView does not, id holds R.id.nameView and rateView is
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
