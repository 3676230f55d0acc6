/*
 * Binds the activity_practice_analysis layout: a LinearLayoutCompat root holding a chart
 * ImageView, a rate TextView, a RecyclerView, a SmartRefreshLayout and a TitleBarView. Both
 * inflate methods build the tree and then call bind. bind checks the five ids in order and either
 * returns an instance whose fields are all non-null or throws on the first absent id.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityPracticeAnalysisBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView chartImg;

  @NonNull
  public final TextView rateColumn;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshView;

  @NonNull
  public final TitleBarView titleBar;

  private ActivityPracticeAnalysisBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView chartImg, @NonNull TextView rateColumn, @NonNull RecyclerView recycleView,
      @NonNull SmartRefreshLayout refreshView, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.chartImg = chartImg;
    this.rateColumn = rateColumn;
    this.recycleView = recycleView;
    this.refreshView = refreshView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticeAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the tree unattached, with no layout parameters from a parent, because no parent is
    // given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticeAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; the addView below attaches when requested, and it needs parent
    // to be non-null in that case.
    View root = inflater.inflate(R.layout.activity_practice_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticeAnalysisBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Order is chartImg, rateColumn, recycleView, refreshView, titleBar; with both rateColumn and
    // titleBar absent, the message names rateColumn, the second lookup.
    missingId: {
      id = R.id.chartImg;
      ImageView chartImg = ViewBindings.findChildViewById(rootView, id);
      if (chartImg == null) {
        break missingId;
      }

      id = R.id.rateColumn;
      TextView rateColumn = ViewBindings.findChildViewById(rootView, id);
      if (rateColumn == null) {
        break missingId;
      }

      // The ids recycleView and titleBar also appear in the practice-add layout; each lookup
      // searches only below the rootView passed in, so the same id in another layout does not
      // interfere.
      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.refreshView;
      // The SmartRefreshLayout is looked up by id like the other views, so it is found wherever it
      // sits below rootView.
      SmartRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // All five views were found; the cast throws ClassCastException if the top view is not a
      // LinearLayoutCompat.
      return new ActivityPracticeAnalysisBinding((LinearLayoutCompat) rootView, chartImg, rateColumn,
          recycleView, refreshView, titleBar);
    }
    // Maps the id of the first missing view to its resource name so the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
