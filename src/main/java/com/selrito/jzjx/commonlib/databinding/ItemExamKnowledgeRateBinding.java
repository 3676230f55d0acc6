/*
 * Wraps the item_exam_knowledge_rate layout, whose root is itself a single TextView. bind does no
 * id lookup; it casts the root and stores it twice, so clsRate and getRoot() return the same
 * object.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.commonlib.R;

public final class ItemExamKnowledgeRateBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView clsRate;

  private ItemExamKnowledgeRateBinding(@NonNull TextView rootView, @NonNull TextView clsRate) {
    this.rootView = rootView;
    this.clsRate = clsRate;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamKnowledgeRateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamKnowledgeRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is a separate addView call, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_exam_knowledge_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamKnowledgeRateBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView" instead of at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView; there is no missing-id path.
    TextView clsRate = (TextView) rootView;

    return new ItemExamKnowledgeRateBinding((TextView) rootView, clsRate);
  }
}
