/*
 * Keeps typed references to fourteen child views of R.layout.fragment_exam_analysis_knowledge and
 * to its root. Callers use one of the inflate overloads or call bind on an existing tree. bind
 * resolves every child by id in a fixed order and hands them all to the private constructor at
 * once. The field set is all-or-nothing: one absent id aborts binding with a NullPointerException,
 * so a live instance never carries a null view, and no field changes after construction.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.MyCheckboxView;
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView;

/**
 * 知识点分析
 */
public final class FragmentExamAnalysisKnowledgeBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayoutCompat; getRoot is the only public way to reach
   * it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final SpinnerView catalogueSpinner;

  @NonNull
  public final SpinnerView examRoteSpinner;

  @NonNull
  public final TextView headerExamRate;

  @NonNull
  public final SpinnerView knowledgeScoreRoteSpinner;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshView;

  @NonNull
  public final SpinnerView scoreRoteSpinner;

  /**
   * Typed as MyCheckboxView, so bind fails with a ClassCastException if the layout gives
   * selectAllBtn another view class.
   */
  @NonNull
  public final MyCheckboxView selectAllBtn;

  @NonNull
  public final TextView selectedCount;

  @NonNull
  public final TextView zxxlBtn;

  @NonNull
  public final FrameLayout zxxlBtnLayout;

  /**
   * Same class as the root but a separate child found by its own id, not the root itself.
   */
  @NonNull
  public final LinearLayoutCompat zxxlSelectLayout;

  /**
   * Private: bind is the only caller, so each argument has passed its null check before it is
   * stored.
   */
  private FragmentExamAnalysisKnowledgeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView cancelBtn, @NonNull SpinnerView catalogueSpinner,
      @NonNull SpinnerView examRoteSpinner, @NonNull TextView headerExamRate,
      @NonNull SpinnerView knowledgeScoreRoteSpinner, @NonNull TextView okBtn,
      @NonNull RecyclerView recycleView, @NonNull SmartRefreshLayout refreshView,
      @NonNull SpinnerView scoreRoteSpinner, @NonNull MyCheckboxView selectAllBtn,
      @NonNull TextView selectedCount, @NonNull TextView zxxlBtn, @NonNull FrameLayout zxxlBtnLayout,
      @NonNull LinearLayoutCompat zxxlSelectLayout) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.catalogueSpinner = catalogueSpinner;
    this.examRoteSpinner = examRoteSpinner;
    this.headerExamRate = headerExamRate;
    this.knowledgeScoreRoteSpinner = knowledgeScoreRoteSpinner;
    this.okBtn = okBtn;
    this.recycleView = recycleView;
    this.refreshView = refreshView;
    this.scoreRoteSpinner = scoreRoteSpinner;
    this.selectAllBtn = selectAllBtn;
    this.selectedCount = selectedCount;
    this.zxxlBtn = zxxlBtn;
    this.zxxlBtnLayout = zxxlBtnLayout;
    this.zxxlSelectLayout = zxxlSelectLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamAnalysisKnowledgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamAnalysisKnowledgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching happens below so that inflate hands
    // back this layout's root rather than parent.
    View root = inflater.inflate(R.layout.fragment_exam_analysis_knowledge, parent, false);
    // Requires a non-null parent when true, else addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExamAnalysisKnowledgeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      // Order matters only for error reporting: the fourteen lookups run top to bottom, and if
      // okBtn and zxxlBtn are both absent the chain stops at okBtn, so only that id appears in the
      // message.
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.catalogueSpinner;
      SpinnerView catalogueSpinner = ViewBindings.findChildViewById(rootView, id);
      if (catalogueSpinner == null) {
        break missingId;
      }

      id = R.id.examRoteSpinner;
      SpinnerView examRoteSpinner = ViewBindings.findChildViewById(rootView, id);
      if (examRoteSpinner == null) {
        break missingId;
      }

      id = R.id.headerExamRate;
      TextView headerExamRate = ViewBindings.findChildViewById(rootView, id);
      if (headerExamRate == null) {
        break missingId;
      }

      id = R.id.knowledgeScoreRoteSpinner;
      SpinnerView knowledgeScoreRoteSpinner = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeScoreRoteSpinner == null) {
        break missingId;
      }

      id = R.id.okBtn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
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

      id = R.id.scoreRoteSpinner;
      SpinnerView scoreRoteSpinner = ViewBindings.findChildViewById(rootView, id);
      if (scoreRoteSpinner == null) {
        break missingId;
      }

      id = R.id.selectAllBtn;
      MyCheckboxView selectAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectAllBtn == null) {
        break missingId;
      }

      id = R.id.selectedCount;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) {
        break missingId;
      }

      id = R.id.zxxlBtn;
      TextView zxxlBtn = ViewBindings.findChildViewById(rootView, id);
      if (zxxlBtn == null) {
        break missingId;
      }

      id = R.id.zxxlBtnLayout;
      FrameLayout zxxlBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (zxxlBtnLayout == null) {
        break missingId;
      }

      id = R.id.zxxlSelectLayout;
      LinearLayoutCompat zxxlSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (zxxlSelectLayout == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups returned a view. The argument order must match the
      // constructor's parameter list, since several parameters share a type and a swap would still
      // compile.
      return new FragmentExamAnalysisKnowledgeBinding((LinearLayoutCompat) rootView, cancelBtn,
          catalogueSpinner, examRoteSpinner, headerExamRate, knowledgeScoreRoteSpinner, okBtn,
          recycleView, refreshView, scoreRoteSpinner, selectAllBtn, selectedCount, zxxlBtn,
          zxxlBtnLayout, zxxlSelectLayout);
    }
    // id still holds the failed lookup; for a missing zxxlSelectLayout the message ends with
    // id/zxxlSelectLayout, after thirteen successful lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
