/*
 * Inflates or wraps the activity_exam_knowledge_point_detail layout and exposes typed references
 * to its root LinearLayoutCompat and eighteen descendant views, so callers reach them through
 * fields instead of repeated id lookups. Both inflate overloads funnel into bind, which looks up
 * every id in a fixed order and only then calls the private constructor, so an instance exists
 * only when all eighteen views were found. A layout that lacks any one of them makes bind throw a
 * NullPointerException naming the first absent id, rather than returning a partly filled object.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Final and built only through bind, so the set of fields is fixed once an instance exists; none
 * of them is reassigned after construction.
 */
public final class ActivityExamKnowledgePointDetailBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the same view that was passed to bind, narrowed to
   * LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Each public view field is assigned once in the constructor from a lookup that bind has already
   * checked for null, which is what makes the NonNull annotations hold.
   */
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView collegeRate;

  @NonNull
  public final SpinnerView errorScoreSpinner;

  @NonNull
  public final TextView examCount;

  @NonNull
  public final ImageView expandAllImg;

  @NonNull
  public final Space expandAllSpace;

  @NonNull
  public final TextView expandAllTxt;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final RecyclerView knowledgeRecycle;

  @NonNull
  public final TextView pointName;

  @NonNull
  public final SpinnerView questionTypeSpinner;

  @NonNull
  public final LinearLayoutCompat rateLayout;

  @NonNull
  public final RecyclerView rateRecycle;

  @NonNull
  public final SmartRefreshLayout refreshView;

  @NonNull
  public final TextView scoreRate;

  @NonNull
  public final TextView scoreRateDesc;

  @NonNull
  public final SpinnerView timeRangSpinner;

  @NonNull
  public final SpinnerView timeSpinner;

  /**
   * Private so that the null checks in bind cannot be skipped; it only stores its arguments, in
   * the same order as bind passes them.
   */
  private ActivityExamKnowledgePointDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView backBtn, @NonNull TextView collegeRate,
      @NonNull SpinnerView errorScoreSpinner, @NonNull TextView examCount,
      @NonNull ImageView expandAllImg, @NonNull Space expandAllSpace,
      @NonNull TextView expandAllTxt, @NonNull MagicIndicator indicator,
      @NonNull RecyclerView knowledgeRecycle, @NonNull TextView pointName,
      @NonNull SpinnerView questionTypeSpinner, @NonNull LinearLayoutCompat rateLayout,
      @NonNull RecyclerView rateRecycle, @NonNull SmartRefreshLayout refreshView,
      @NonNull TextView scoreRate, @NonNull TextView scoreRateDesc,
      @NonNull SpinnerView timeRangSpinner, @NonNull SpinnerView timeSpinner) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.collegeRate = collegeRate;
    this.errorScoreSpinner = errorScoreSpinner;
    this.examCount = examCount;
    this.expandAllImg = expandAllImg;
    this.expandAllSpace = expandAllSpace;
    this.expandAllTxt = expandAllTxt;
    this.indicator = indicator;
    this.knowledgeRecycle = knowledgeRecycle;
    this.pointName = pointName;
    this.questionTypeSpinner = questionTypeSpinner;
    this.rateLayout = rateLayout;
    this.rateRecycle = rateRecycle;
    this.refreshView = refreshView;
    this.scoreRate = scoreRate;
    this.scoreRateDesc = scoreRateDesc;
    this.timeRangSpinner = timeRangSpinner;
    this.timeSpinner = timeSpinner;
  }

  /**
   * Satisfies ViewBinding by returning the root that all the field lookups ran against.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static ActivityExamKnowledgePointDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExamKnowledgePointDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params
    // from the parent's type without adding the view; attachment happens separately below.
    View root = inflater.inflate(R.layout.activity_exam_knowledge_point_detail, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root that was inflated elsewhere; it must be a LinearLayoutCompat, or the cast in
   * the return statement throws ClassCastException after all lookups have succeeded.
   */
  @NonNull
  public static ActivityExamKnowledgePointDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      // Ids are checked in this fixed order and the first null stops the search, so if both
      // backBtn and timeSpinner were absent only backBtn would be reported.
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.collegeRate;
      TextView collegeRate = ViewBindings.findChildViewById(rootView, id);
      if (collegeRate == null) {
        break missingId;
      }

      id = R.id.errorScoreSpinner;
      SpinnerView errorScoreSpinner = ViewBindings.findChildViewById(rootView, id);
      if (errorScoreSpinner == null) {
        break missingId;
      }

      id = R.id.examCount;
      TextView examCount = ViewBindings.findChildViewById(rootView, id);
      if (examCount == null) {
        break missingId;
      }

      id = R.id.expandAllImg;
      ImageView expandAllImg = ViewBindings.findChildViewById(rootView, id);
      if (expandAllImg == null) {
        break missingId;
      }

      id = R.id.expandAllSpace;
      Space expandAllSpace = ViewBindings.findChildViewById(rootView, id);
      if (expandAllSpace == null) {
        break missingId;
      }

      id = R.id.expandAllTxt;
      TextView expandAllTxt = ViewBindings.findChildViewById(rootView, id);
      if (expandAllTxt == null) {
        break missingId;
      }

      id = R.id.indicator;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.knowledgeRecycle;
      RecyclerView knowledgeRecycle = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeRecycle == null) {
        break missingId;
      }

      id = R.id.pointName;
      TextView pointName = ViewBindings.findChildViewById(rootView, id);
      if (pointName == null) {
        break missingId;
      }

      id = R.id.questionTypeSpinner;
      SpinnerView questionTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (questionTypeSpinner == null) {
        break missingId;
      }

      id = R.id.rateLayout;
      LinearLayoutCompat rateLayout = ViewBindings.findChildViewById(rootView, id);
      if (rateLayout == null) {
        break missingId;
      }

      id = R.id.rateRecycle;
      RecyclerView rateRecycle = ViewBindings.findChildViewById(rootView, id);
      if (rateRecycle == null) {
        break missingId;
      }

      id = R.id.refreshView;
      SmartRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.scoreRate;
      TextView scoreRate = ViewBindings.findChildViewById(rootView, id);
      if (scoreRate == null) {
        break missingId;
      }

      id = R.id.scoreRateDesc;
      TextView scoreRateDesc = ViewBindings.findChildViewById(rootView, id);
      if (scoreRateDesc == null) {
        break missingId;
      }

      id = R.id.timeRangSpinner;
      SpinnerView timeRangSpinner = ViewBindings.findChildViewById(rootView, id);
      if (timeRangSpinner == null) {
        break missingId;
      }

      id = R.id.timeSpinner;
      SpinnerView timeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (timeSpinner == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null views.
      return new ActivityExamKnowledgePointDetailBinding((LinearLayoutCompat) rootView, backBtn,
          collegeRate, errorScoreSpinner, examCount, expandAllImg, expandAllSpace, expandAllTxt,
          indicator, knowledgeRecycle, pointName, questionTypeSpinner, rateLayout, rateRecycle,
          refreshView, scoreRate, scoreRateDesc, timeRangSpinner, timeSpinner);
    }
    // Converts the numeric id left in id by the failed step into its resource name, in the form
    // package:id/entry, so the message names the missing view, for example ending in
    // id/collegeRate when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
