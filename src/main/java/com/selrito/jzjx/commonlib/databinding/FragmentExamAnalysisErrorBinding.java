/*
 * Keeps typed references to the views of R.layout.fragment_exam_analysis_error so callers read
 * fields instead of searching the view tree. Both inflate overloads end in bind. bind looks up the
 * five required children by id and only then calls the private constructor, so an instance exists
 * only when every field is non-null. A missing child ends binding with a NullPointerException that
 * names its id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView;

/**
 * 错题分析
 */
public final class FragmentExamAnalysisErrorBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to this type, so a root of any other class
   * fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final SpinnerView errorScoreSpinner;

  @NonNull
  public final SpinnerView questionTypeSpinner;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshView;

  @NonNull
  public final SpinnerView timeSpinner;

  private FragmentExamAnalysisErrorBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull SpinnerView errorScoreSpinner, @NonNull SpinnerView questionTypeSpinner,
      @NonNull RecyclerView recycleView, @NonNull SmartRefreshLayout refreshView,
      @NonNull SpinnerView timeSpinner) {
    this.rootView = rootView;
    this.errorScoreSpinner = errorScoreSpinner;
    this.questionTypeSpinner = questionTypeSpinner;
    this.recycleView = recycleView;
    this.refreshView = refreshView;
    this.timeSpinner = timeSpinner;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamAnalysisErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params derived from one, and the caller must add it
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamAnalysisErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the root itself while parent still supplies
    // its layout params; attaching is done by hand just after. Passing attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_exam_analysis_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExamAnalysisErrorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.errorScoreSpinner;
      // The first missing id wins: with recycleView and timeSpinner both absent, id stops at
      // R.id.recycleView and only that one is reported.
      SpinnerView errorScoreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (errorScoreSpinner == null) {
        break missingId;
      }

      id = R.id.questionTypeSpinner;
      SpinnerView questionTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (questionTypeSpinner == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.refreshView;
      SmartRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.timeSpinner;
      SpinnerView timeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (timeSpinner == null) {
        break missingId;
      }

      return new FragmentExamAnalysisErrorBinding((LinearLayoutCompat) rootView, errorScoreSpinner,
          questionTypeSpinner, recycleView, refreshView, timeSpinner);
    }
    // getResourceName turns the integer id into its full resource name, so the message ends in
    // id/refreshView rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
