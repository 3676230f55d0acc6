/*
 * Binds the fourteen views of the a_live_cls_detail layout to public final fields. Among them are
 * two RecyclerViews, two nested LinearLayoutCompat groups, text and image views, a refresh layout
 * and a title bar. Control always ends in bind: both inflate overloads create the root, optionally
 * add it to a parent, and hand it on. bind checks each child in a fixed order and either builds
 * the binding in one constructor call or throws on the first id it cannot find. No state is shared
 * between instances, and each binding refers to exactly one inflated tree.
 */
package com.selrito.jzjx.commonlib.databinding;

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
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

/**
 * Built only through bind. getRoot returns the LinearLayoutCompat that bind received and cast.
 */
public final class ALiveClsDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView clsAllComment;

  @NonNull
  public final TextView clsBtnAction;

  @NonNull
  public final TextView clsCommentCount;

  @NonNull
  public final RecyclerView clsCommentRV;

  @NonNull
  public final ImageView clsDetailCover;

  @NonNull
  public final TextView clsDetailCrowd;

  @NonNull
  public final TextView clsDetailInfo;

  @NonNull
  public final ImageView clsDetailLiveON;

  @NonNull
  public final TextView clsDetailName;

  @NonNull
  public final SmartRefreshLayout clsDetailRefresh;

  @NonNull
  public final LinearLayoutCompat clsDetailTchGroup;

  @NonNull
  public final TitleBarView clsDetailTitlebar;

  @NonNull
  public final RecyclerView clsTeacherRV;

  @NonNull
  public final LinearLayoutCompat liveClsCommentGroup;

  /**
   * Parameter order must match the argument order at the single call in bind, because several
   * neighbouring parameters share a type. Swapping two TextView arguments there would still
   * compile but would wire the wrong views.
   */
  private ALiveClsDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView clsAllComment, @NonNull TextView clsBtnAction,
      @NonNull TextView clsCommentCount, @NonNull RecyclerView clsCommentRV,
      @NonNull ImageView clsDetailCover, @NonNull TextView clsDetailCrowd,
      @NonNull TextView clsDetailInfo, @NonNull ImageView clsDetailLiveON,
      @NonNull TextView clsDetailName, @NonNull SmartRefreshLayout clsDetailRefresh,
      @NonNull LinearLayoutCompat clsDetailTchGroup, @NonNull TitleBarView clsDetailTitlebar,
      @NonNull RecyclerView clsTeacherRV, @NonNull LinearLayoutCompat liveClsCommentGroup) {
    this.rootView = rootView;
    this.clsAllComment = clsAllComment;
    this.clsBtnAction = clsBtnAction;
    this.clsCommentCount = clsCommentCount;
    this.clsCommentRV = clsCommentRV;
    this.clsDetailCover = clsDetailCover;
    this.clsDetailCrowd = clsDetailCrowd;
    this.clsDetailInfo = clsDetailInfo;
    this.clsDetailLiveON = clsDetailLiveON;
    this.clsDetailName = clsDetailName;
    this.clsDetailRefresh = clsDetailRefresh;
    this.clsDetailTchGroup = clsDetailTchGroup;
    this.clsDetailTitlebar = clsDetailTitlebar;
    this.clsTeacherRV = clsTeacherRV;
    this.liveClsCommentGroup = liveClsCommentGroup;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ALiveClsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a detached root, for example when the caller passes getRoot() to
    // setContentView itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ALiveClsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When a parent is given it only shapes the root's layout
    // params, and the returned View is the layout root itself.
    View root = inflater.inflate(R.layout.a_live_cls_detail, parent, false);
    if (attachToParent) {
      // Attaching happens before bind runs. So if a required view is missing, the root is already
      // in parent when the exception is thrown.
      parent.addView(root);
    }
    // Any binding error from bind reaches the caller of inflate unchanged.
    return bind(root);
  }

  @NonNull
  public static ALiveClsDetailBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Fourteen sequential lookups share one exit. For example, if only liveClsCommentGroup is
    // missing, the thirteen earlier views are found and then discarded, and the message names
    // liveClsCommentGroup.
    missingId: {
      id = R.id.clsAllComment;
      TextView clsAllComment = ViewBindings.findChildViewById(rootView, id);
      if (clsAllComment == null) {
        break missingId;
      }

      id = R.id.clsBtnAction;
      TextView clsBtnAction = ViewBindings.findChildViewById(rootView, id);
      if (clsBtnAction == null) {
        break missingId;
      }

      id = R.id.clsCommentCount;
      TextView clsCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (clsCommentCount == null) {
        break missingId;
      }

      id = R.id.clsCommentRV;
      RecyclerView clsCommentRV = ViewBindings.findChildViewById(rootView, id);
      if (clsCommentRV == null) {
        break missingId;
      }

      id = R.id.clsDetailCover;
      ImageView clsDetailCover = ViewBindings.findChildViewById(rootView, id);
      if (clsDetailCover == null) {
        break missingId;
      }

      id = R.id.clsDetailCrowd;
      TextView clsDetailCrowd = ViewBindings.findChildViewById(rootView, id);
      if (clsDetailCrowd == null) {
        break missingId;
      }

      id = R.id.clsDetailInfo;
      TextView clsDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (clsDetailInfo == null) {
        break missingId;
      }

      id = R.id.clsDetailLiveON;
      ImageView clsDetailLiveON = ViewBindings.findChildViewById(rootView, id);
      if (clsDetailLiveON == null) {
        break missingId;
      }

      id = R.id.clsDetailName;
      TextView clsDetailName = ViewBindings.findChildViewById(rootView, id);
      if (clsDetailName == null) {
        break missingId;
      }

      id = R.id.clsDetailRefresh;
      SmartRefreshLayout clsDetailRefresh = ViewBindings.findChildViewById(rootView, id);
      if (clsDetailRefresh == null) {
        break missingId;
      }

      id = R.id.clsDetailTchGroup;
      LinearLayoutCompat clsDetailTchGroup = ViewBindings.findChildViewById(rootView, id);
      if (clsDetailTchGroup == null) {
        break missingId;
      }

      id = R.id.clsDetailTitlebar;
      TitleBarView clsDetailTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (clsDetailTitlebar == null) {
        break missingId;
      }

      id = R.id.clsTeacherRV;
      RecyclerView clsTeacherRV = ViewBindings.findChildViewById(rootView, id);
      if (clsTeacherRV == null) {
        break missingId;
      }

      id = R.id.liveClsCommentGroup;
      LinearLayoutCompat liveClsCommentGroup = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCommentGroup == null) {
        break missingId;
      }

      // All fourteen references are non-null at this point, which keeps the @NonNull promise on
      // every field. The root cast fails with ClassCastException if the layout root is not a
      // LinearLayoutCompat.
      return new ALiveClsDetailBinding((LinearLayoutCompat) rootView, clsAllComment, clsBtnAction,
          clsCommentCount, clsCommentRV, clsDetailCover, clsDetailCrowd, clsDetailInfo,
          clsDetailLiveON, clsDetailName, clsDetailRefresh, clsDetailTchGroup, clsDetailTitlebar,
          clsTeacherRV, liveClsCommentGroup);
    }
    // id holds whichever id the last executed assignment set, which is always the failing one,
    // because every break follows its own assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
