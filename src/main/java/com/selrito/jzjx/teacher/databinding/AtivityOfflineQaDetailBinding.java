/*
 * Gives typed access to five views of the ativity_offline_qa_detail layout, rooted in a
 * LinearLayoutCompat, including a SmartRefreshLayout and the RecyclerView detailRV. Construction
 * goes through inflate, which creates the tree without attaching it during inflation, and then
 * bind, which checks each id in turn. A binding either has all five references set or is never
 * made: the first missing id ends the search and is reported in a NullPointerException.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class AtivityOfflineQaDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView btnAnswerAgain;

  @NonNull
  public final FrameLayout btnAnswerLayout;

  @NonNull
  public final RecyclerView detailRV;

  @NonNull
  public final SmartRefreshLayout detailRefresh;

  @NonNull
  public final TitleBarView detailTitlebar;

  /**
   * Only reachable from bind, after each view has been found.
   */
  private AtivityOfflineQaDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView btnAnswerAgain, @NonNull FrameLayout btnAnswerLayout,
      @NonNull RecyclerView detailRV, @NonNull SmartRefreshLayout detailRefresh,
      @NonNull TitleBarView detailTitlebar) {
    this.rootView = rootView;
    this.btnAnswerAgain = btnAnswerAgain;
    this.btnAnswerLayout = btnAnswerLayout;
    this.detailRV = detailRV;
    this.detailRefresh = detailRefresh;
    this.detailTitlebar = detailTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static AtivityOfflineQaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AtivityOfflineQaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here so that inflate returns the layout root rather than parent.
    // Attaching, if asked for, is a separate addView that leaves root unchanged.
    View root = inflater.inflate(R.layout.ativity_offline_qa_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AtivityOfflineQaDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order, btnAnswerAgain first and detailTitlebar last. For example, with
    // detailRefresh absent, the three earlier views are found, id ends as R.id.detailRefresh, and
    // detailTitlebar is not searched.
    missingId: {
      id = R.id.btnAnswerAgain;
      AppCompatTextView btnAnswerAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswerAgain == null) {
        break missingId;
      }

      id = R.id.btnAnswerLayout;
      FrameLayout btnAnswerLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnAnswerLayout == null) {
        break missingId;
      }

      id = R.id.detailRV;
      RecyclerView detailRV = ViewBindings.findChildViewById(rootView, id);
      if (detailRV == null) {
        break missingId;
      }

      id = R.id.detailRefresh;
      SmartRefreshLayout detailRefresh = ViewBindings.findChildViewById(rootView, id);
      if (detailRefresh == null) {
        break missingId;
      }

      id = R.id.detailTitlebar;
      TitleBarView detailTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (detailTitlebar == null) {
        break missingId;
      }

      return new AtivityOfflineQaDetailBinding((LinearLayoutCompat) rootView, btnAnswerAgain,
          btnAnswerLayout, detailRV, detailRefresh, detailTitlebar);
    }
    // getResourceName gives the readable name for the message, and it is resolved only on this
    // failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
