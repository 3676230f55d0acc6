/*
 * Collects the six views of the item_exam_analysis_error layout, five TextViews and one
 * HwkQuWebView, under a LinearLayout root. The inflate overloads create the layout and delegate to
 * bind. bind looks each child up by id in declaration order: examNum, examSource, examTime, quID,
 * scoreRate, webView. The first missing child aborts with a NullPointerException naming its id;
 * the holder is built only when all six are found.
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
import com.selrito.jzjx.commonlib.ui.widget.HwkQuWebView;

public final class ItemExamAnalysisErrorBinding implements ViewBinding {
  /**
   * Private; callers obtain it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView examNum;

  @NonNull
  public final TextView examSource;

  @NonNull
  public final TextView examTime;

  @NonNull
  public final TextView quID;

  @NonNull
  public final TextView scoreRate;

  /**
   * Looked up last in bind; if the view under R.id.webView is not a HwkQuWebView, the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final HwkQuWebView webView;

  private ItemExamAnalysisErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView examNum,
      @NonNull TextView examSource, @NonNull TextView examTime, @NonNull TextView quID,
      @NonNull TextView scoreRate, @NonNull HwkQuWebView webView) {
    this.rootView = rootView;
    this.examNum = examNum;
    this.examSource = examSource;
    this.examTime = examTime;
    this.quID = quID;
    this.scoreRate = scoreRate;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExamAnalysisErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent layout params are applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExamAnalysisErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attachToParent is true; the separate addView call then requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_exam_analysis_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExamAnalysisErrorBinding bind(@NonNull View rootView) {
    // Rewritten before each lookup so that, after a break, it identifies the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.examNum;
      TextView examNum = ViewBindings.findChildViewById(rootView, id);
      if (examNum == null) {
        break missingId;
      }

      id = R.id.examSource;
      TextView examSource = ViewBindings.findChildViewById(rootView, id);
      if (examSource == null) {
        break missingId;
      }

      id = R.id.examTime;
      TextView examTime = ViewBindings.findChildViewById(rootView, id);
      if (examTime == null) {
        break missingId;
      }

      id = R.id.quID;
      TextView quID = ViewBindings.findChildViewById(rootView, id);
      if (quID == null) {
        break missingId;
      }

      id = R.id.scoreRate;
      TextView scoreRate = ViewBindings.findChildViewById(rootView, id);
      if (scoreRate == null) {
        break missingId;
      }

      id = R.id.webView;
      HwkQuWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ItemExamAnalysisErrorBinding((LinearLayout) rootView, examNum, examSource,
          examTime, quID, scoreRate, webView);
    }
    // Example: if quID is absent, examNum, examSource and examTime were already found, scoreRate
    // and webView are never searched, and the message names R.id.quID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
