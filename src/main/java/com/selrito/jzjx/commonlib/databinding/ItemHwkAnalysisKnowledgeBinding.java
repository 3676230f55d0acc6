/*
 * Holds typed references to the item_hwk_analysis_knowledge layout: a LinearLayoutCompat root with
 * the TextViews knowledgeName and knowledgeRate. The inflate overloads inflate the layout and pass
 * its root to bind, which finds the two TextViews by id and throws naming the first one absent.
 * stuRoot is not looked up, because it is the root view itself.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemHwkAnalysisKnowledgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView knowledgeName;

  @NonNull
  public final TextView knowledgeRate;

  /**
   * Holds the same object as rootView, since bind sets both from the root.
   */
  @NonNull
  public final LinearLayoutCompat stuRoot;

  private ItemHwkAnalysisKnowledgeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView knowledgeName, @NonNull TextView knowledgeRate,
      @NonNull LinearLayoutCompat stuRoot) {
    this.rootView = rootView;
    this.knowledgeName = knowledgeName;
    this.knowledgeRate = knowledgeRate;
    this.stuRoot = stuRoot;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkAnalysisKnowledgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkAnalysisKnowledgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, and addView below attaches the view and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_hwk_analysis_knowledge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkAnalysisKnowledgeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.knowledgeName;
      TextView knowledgeName = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeName == null) {
        break missingId;
      }

      id = R.id.knowledgeRate;
      TextView knowledgeRate = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeRate == null) {
        break missingId;
      }

      // No lookup and no id change happen here, so this step cannot break out, and stuRoot and the
      // first constructor argument are the same view.
      LinearLayoutCompat stuRoot = (LinearLayoutCompat) rootView;

      return new ItemHwkAnalysisKnowledgeBinding((LinearLayoutCompat) rootView, knowledgeName,
          knowledgeRate, stuRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
