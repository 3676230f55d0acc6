/*
 * Binds the item_exam_analysis_knowledge layout's LinearLayout root and four children to fields:
 * three TextViews and a MyCheckboxView. Both inflate paths funnel into bind. bind looks up exam,
 * rate, selectBtn and title by id in that order. The holder is created only when every lookup
 * succeeds; otherwise a NullPointerException names the first missing id.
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
import com.selrito.jzjx.commonlib.ui.widget.MyCheckboxView;

public final class ItemExamAnalysisKnowledgeBinding implements ViewBinding {
  /**
   * Private; returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView exam;

  @NonNull
  public final TextView rate;

  /**
   * If the view under R.id.selectBtn is not a MyCheckboxView, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final MyCheckboxView selectBtn;

  @NonNull
  public final TextView title;

  private ItemExamAnalysisKnowledgeBinding(@NonNull LinearLayout rootView, @NonNull TextView exam,
      @NonNull TextView rate, @NonNull MyCheckboxView selectBtn, @NonNull TextView title) {
    this.rootView = rootView;
    this.exam = exam;
    this.rate = rate;
    this.selectBtn = selectBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamAnalysisKnowledgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root has no parent layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamAnalysisKnowledgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attaching afterwards uses addView, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_exam_analysis_knowledge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamAnalysisKnowledgeBinding bind(@NonNull View rootView) {
    // Holds the id under lookup, so the failure message points at the first view not found.
    int id;
    missingId: {
      id = R.id.exam;
      TextView exam = ViewBindings.findChildViewById(rootView, id);
      if (exam == null) {
        break missingId;
      }

      id = R.id.rate;
      TextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.selectBtn;
      MyCheckboxView selectBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemExamAnalysisKnowledgeBinding((LinearLayout) rootView, exam, rate, selectBtn,
          title);
    }
    // Example: if exam and rate are found but selectBtn is not, id equals R.id.selectBtn and title
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
