/*
 * Binds R.layout.fragment_exam_analysis_select_knowledge. inflate builds the tree and optionally
 * attaches it. bind then resolves two TextViews, a RecyclerView and a TitleBarView by id and
 * passes them to the private constructor. Either an instance with all four views non-null comes
 * back, or a NullPointerException naming the first missing id is thrown.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

/**
 * 选择知识点
 */
public final class FragmentExamAnalysisSelectKnowledgeBinding implements ViewBinding {
  /**
   * Cast from the view given to bind and exposed through getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView addBtn;

  @NonNull
  public final TextView genHomework;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TitleBarView titleBar;

  private FragmentExamAnalysisSelectKnowledgeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView addBtn, @NonNull TextView genHomework, @NonNull RecyclerView recycleView,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.genHomework = genHomework;
    this.recycleView = recycleView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamAnalysisSelectKnowledgeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Convenience form for callers that add the root to a container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamAnalysisSelectKnowledgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the result is this layout's root; parent only shapes its layout
    // params, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_exam_analysis_select_knowledge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExamAnalysisSelectKnowledgeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.addBtn;
      // Lookup order decides what is reported: with addBtn and titleBar both absent, id is left at
      // R.id.addBtn.
      TextView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.genHomework;
      TextView genHomework = ViewBindings.findChildViewById(rootView, id);
      if (genHomework == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // addBtn and genHomework are both TextViews, so swapping them here would compile and bind
      // the wrong views.
      return new FragmentExamAnalysisSelectKnowledgeBinding((LinearLayoutCompat) rootView, addBtn,
          genHomework, recycleView, titleBar);
    }
    // getResourceName maps the stored id to its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
