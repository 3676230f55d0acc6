/*
 * Binds the fragment_hwk_analysis_answer layout: a NestedScrollView root with one RecyclerView
 * child. inflate loads the layout detached, adds it to parent only when asked, and delegates to
 * bind. bind fails with a NullPointerException if the RecyclerView is not found under the root.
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

public final class FragmentHwkAnalysisAnswerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView answerRV;

  private FragmentHwkAnalysisAnswerBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView answerRV) {
    this.rootView = rootView;
    this.answerRV = answerRV;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHwkAnalysisAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHwkAnalysisAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hwk_analysis_answer, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHwkAnalysisAnswerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      id = R.id.answerRV;
      RecyclerView answerRV = ViewBindings.findChildViewById(rootView, id);
      if (answerRV == null) {
        break missingId;
      }

      // The root must be a NestedScrollView for this cast to succeed.
      return new FragmentHwkAnalysisAnswerBinding((NestedScrollView) rootView, answerRV);
    }
    // Resolves the numeric ID to its resource name so the message is readable; the only name it
    // can give here is answerRV.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
