/*
 * Binds the fragment_hwk_analysis_study layout: a NestedScrollView root over eleven required
 * children. They are seven TextViews, an OptionView, a StatisticsCircleView, a RecyclerView and a
 * LinearLayoutCompat. The inflate overloads inflate the layout detached, add it to a parent only
 * when asked, and pass the root to bind. bind looks the children up in a fixed order and builds
 * the binding only when all eleven are found; otherwise it throws a NullPointerException naming
 * the first absent ID. Because the constructor is private, every instance holds non-null
 * references to all children.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.StatisticsCircleView;

public final class FragmentHwkAnalysisStudyBinding implements ViewBinding {
  /**
   * Private, so callers reach it only through getRoot, which returns it as a NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final OptionView hwkAnalysisCommitInfo;

  @NonNull
  public final TextView hwkAnalysisScoreExcellent;

  @NonNull
  public final TextView hwkAnalysisScoreFail;

  @NonNull
  public final TextView hwkAnalysisScoreGood;

  @NonNull
  public final TextView hwkAnalysisScorePass;

  @NonNull
  public final StatisticsCircleView hwkAnalysisStatistic;

  @NonNull
  public final RecyclerView hwkAnalysisStuStatusRV;

  @NonNull
  public final LinearLayoutCompat hwkAnalysisTchDetailGroup;

  @NonNull
  public final TextView scoreAvg;

  @NonNull
  public final TextView scoreMax;

  @NonNull
  public final TextView scoreMin;

  /**
   * Takes the eleven children in the same order bind finds them; only bind calls it.
   */
  private FragmentHwkAnalysisStudyBinding(@NonNull NestedScrollView rootView,
      @NonNull OptionView hwkAnalysisCommitInfo, @NonNull TextView hwkAnalysisScoreExcellent,
      @NonNull TextView hwkAnalysisScoreFail, @NonNull TextView hwkAnalysisScoreGood,
      @NonNull TextView hwkAnalysisScorePass,
      @NonNull StatisticsCircleView hwkAnalysisStatistic,
      @NonNull RecyclerView hwkAnalysisStuStatusRV,
      @NonNull LinearLayoutCompat hwkAnalysisTchDetailGroup, @NonNull TextView scoreAvg,
      @NonNull TextView scoreMax, @NonNull TextView scoreMin) {
    this.rootView = rootView;
    this.hwkAnalysisCommitInfo = hwkAnalysisCommitInfo;
    this.hwkAnalysisScoreExcellent = hwkAnalysisScoreExcellent;
    this.hwkAnalysisScoreFail = hwkAnalysisScoreFail;
    this.hwkAnalysisScoreGood = hwkAnalysisScoreGood;
    this.hwkAnalysisScorePass = hwkAnalysisScorePass;
    this.hwkAnalysisStatistic = hwkAnalysisStatistic;
    this.hwkAnalysisStuStatusRV = hwkAnalysisStuStatusRV;
    this.hwkAnalysisTchDetailGroup = hwkAnalysisTchDetailGroup;
    this.scoreAvg = scoreAvg;
    this.scoreMax = scoreMax;
    this.scoreMin = scoreMin;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHwkAnalysisStudyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHwkAnalysisStudyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself, which bind needs. Attaching to parent
    // happens afterwards through addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_hwk_analysis_study, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHwkAnalysisStudyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // The lookup order decides which ID is reported. With both scoreAvg and
      // hwkAnalysisCommitInfo absent, the break happens here and only hwkAnalysisCommitInfo is
      // named.
      id = R.id.hwkAnalysisCommitInfo;
      OptionView hwkAnalysisCommitInfo = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisCommitInfo == null) {
        break missingId;
      }

      id = R.id.hwkAnalysisScoreExcellent;
      TextView hwkAnalysisScoreExcellent = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisScoreExcellent == null) {
        break missingId;
      }

      id = R.id.hwkAnalysisScoreFail;
      TextView hwkAnalysisScoreFail = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisScoreFail == null) {
        break missingId;
      }

      id = R.id.hwkAnalysisScoreGood;
      TextView hwkAnalysisScoreGood = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisScoreGood == null) {
        break missingId;
      }

      id = R.id.hwkAnalysisScorePass;
      TextView hwkAnalysisScorePass = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisScorePass == null) {
        break missingId;
      }

      id = R.id.hwkAnalysisStatistic;
      // Each lookup's result is cast to the declared type on assignment. A view of a different
      // class under this ID therefore throws ClassCastException instead of reaching the missing-ID
      // path.
      StatisticsCircleView hwkAnalysisStatistic = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisStatistic == null) {
        break missingId;
      }

      id = R.id.hwkAnalysisStuStatusRV;
      RecyclerView hwkAnalysisStuStatusRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisStuStatusRV == null) {
        break missingId;
      }

      id = R.id.hwkAnalysisTchDetailGroup;
      LinearLayoutCompat hwkAnalysisTchDetailGroup = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisTchDetailGroup == null) {
        break missingId;
      }

      id = R.id.scoreAvg;
      TextView scoreAvg = ViewBindings.findChildViewById(rootView, id);
      if (scoreAvg == null) {
        break missingId;
      }

      id = R.id.scoreMax;
      TextView scoreMax = ViewBindings.findChildViewById(rootView, id);
      if (scoreMax == null) {
        break missingId;
      }

      id = R.id.scoreMin;
      TextView scoreMin = ViewBindings.findChildViewById(rootView, id);
      if (scoreMin == null) {
        break missingId;
      }

      // This return is reached only when all eleven lookups succeed; the root must also be a
      // NestedScrollView or the cast throws.
      return new FragmentHwkAnalysisStudyBinding((NestedScrollView) rootView, hwkAnalysisCommitInfo,
          hwkAnalysisScoreExcellent, hwkAnalysisScoreFail, hwkAnalysisScoreGood,
          hwkAnalysisScorePass, hwkAnalysisStatistic, hwkAnalysisStuStatusRV,
          hwkAnalysisTchDetailGroup, scoreAvg, scoreMax, scoreMin);
    }
    // id holds the value set just before the failed lookup, so the reported resource name matches
    // the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
