/*
 * Maps the ativity_offline_qa_explain layout to eight public view fields, three of them
 * QAInputView instances, under a LinearLayoutCompat root. inflate builds the tree, optionally adds
 * it to a parent, and passes the root to bind. bind walks the ids from btnKnowledge to
 * oneToThreeAnswer in order, and the constructor runs only when all eight lookups succeed, so
 * every field of a returned binding is non-null. Any miss ends in a NullPointerException that
 * carries the resource name of the first missing id.
 */
package com.selrito.jzjx.teacher.databinding;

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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.ui.widget.QAInputView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class AtivityOfflineQaExplainBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat btnKnowledge;

  @NonNull
  public final QAInputView explainAnswer;

  @NonNull
  public final RecyclerView explainRV;

  @NonNull
  public final SmartRefreshLayout explainRefresh;

  @NonNull
  public final TitleBarView explainTitlebar;

  @NonNull
  public final TextView knowledgeNameTV;

  @NonNull
  public final QAInputView mindAnswer;

  @NonNull
  public final QAInputView oneToThreeAnswer;

  /**
   * Arguments arrive from bind in the same order as the lookups.
   */
  private AtivityOfflineQaExplainBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat btnKnowledge, @NonNull QAInputView explainAnswer,
      @NonNull RecyclerView explainRV, @NonNull SmartRefreshLayout explainRefresh,
      @NonNull TitleBarView explainTitlebar, @NonNull TextView knowledgeNameTV,
      @NonNull QAInputView mindAnswer, @NonNull QAInputView oneToThreeAnswer) {
    this.rootView = rootView;
    this.btnKnowledge = btnKnowledge;
    this.explainAnswer = explainAnswer;
    this.explainRV = explainRV;
    this.explainRefresh = explainRefresh;
    this.explainTitlebar = explainTitlebar;
    this.knowledgeNameTV = knowledgeNameTV;
    this.mindAnswer = mindAnswer;
    this.oneToThreeAnswer = oneToThreeAnswer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Convenience form for when the caller attaches or places the root itself; no parent is
   * involved.
   */
  @NonNull
  public static AtivityOfflineQaExplainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the root is added as parent's last child before bind runs. bind
   * only looks downward from root, so parent's other children do not affect it.
   */
  @NonNull
  public static AtivityOfflineQaExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ativity_offline_qa_explain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtivityOfflineQaExplainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A labeled block instead of nested ifs: each null result breaks out with id still set to that
    // view's id, so all eight checks share one error path.
    missingId: {
      id = R.id.btnKnowledge;
      LinearLayoutCompat btnKnowledge = ViewBindings.findChildViewById(rootView, id);
      if (btnKnowledge == null) {
        break missingId;
      }

      id = R.id.explainAnswer;
      QAInputView explainAnswer = ViewBindings.findChildViewById(rootView, id);
      if (explainAnswer == null) {
        break missingId;
      }

      id = R.id.explainRV;
      RecyclerView explainRV = ViewBindings.findChildViewById(rootView, id);
      if (explainRV == null) {
        break missingId;
      }

      id = R.id.explainRefresh;
      SmartRefreshLayout explainRefresh = ViewBindings.findChildViewById(rootView, id);
      if (explainRefresh == null) {
        break missingId;
      }

      id = R.id.explainTitlebar;
      TitleBarView explainTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (explainTitlebar == null) {
        break missingId;
      }

      id = R.id.knowledgeNameTV;
      TextView knowledgeNameTV = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeNameTV == null) {
        break missingId;
      }

      id = R.id.mindAnswer;
      QAInputView mindAnswer = ViewBindings.findChildViewById(rootView, id);
      if (mindAnswer == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all eight views were found.
      id = R.id.oneToThreeAnswer;
      QAInputView oneToThreeAnswer = ViewBindings.findChildViewById(rootView, id);
      if (oneToThreeAnswer == null) {
        break missingId;
      }

      // Casting to LinearLayoutCompat requires rootView to be this layout's root type. Any other
      // view type throws ClassCastException here.
      return new AtivityOfflineQaExplainBinding((LinearLayoutCompat) rootView, btnKnowledge,
          explainAnswer, explainRV, explainRefresh, explainTitlebar, knowledgeNameTV, mindAnswer,
          oneToThreeAnswer);
    }
    // For example, if knowledgeNameTV is the first absent view, id holds R.id.knowledgeNameTV and
    // the message names it, even when mindAnswer or oneToThreeAnswer are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
