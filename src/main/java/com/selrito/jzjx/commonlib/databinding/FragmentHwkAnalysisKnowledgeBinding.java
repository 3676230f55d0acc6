/*
 * Binds the fragment_hwk_analysis_knowledge layout, a NestedScrollView root holding one
 * RecyclerView. Both inflate overloads end in bind, which looks up that RecyclerView by ID and
 * builds the binding. If the RecyclerView is absent, bind throws a NullPointerException naming its
 * ID.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class FragmentHwkAnalysisKnowledgeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView knowledgeRV;

  private FragmentHwkAnalysisKnowledgeBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView knowledgeRV) {
    this.rootView = rootView;
    this.knowledgeRV = knowledgeRV;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHwkAnalysisKnowledgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the view comes back detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHwkAnalysisKnowledgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; addView below does that when requested, so the view
    // passed to bind is the layout's root.
    View root = inflater.inflate(R.layout.fragment_hwk_analysis_knowledge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHwkAnalysisKnowledgeBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      id = R.id.knowledgeRV;
      RecyclerView knowledgeRV = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeRV == null) {
        break missingId;
      }

      // A root of any type other than NestedScrollView makes this cast throw.
      return new FragmentHwkAnalysisKnowledgeBinding((NestedScrollView) rootView, knowledgeRV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
