/*
 * Exposes a RecyclerView, a SmartRefreshLayout and a TitleBarView found in
 * activity_live_class_teacher_list. The three-argument inflate builds the tree under an optional
 * parent, attaches it only on request, and then calls bind. bind resolves the three ids in turn,
 * stops at the first absent one, and reports it through a NullPointerException built from its
 * resource name. The one-argument inflate is the no-parent, no-attach case of the same path.
 */
package com.selrito.jzjx.teacher.databinding;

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
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

/**
 * A view binding class for the layout file {@code activity_live_class_teacher_list.xml}.
 */
public final class ActivityLiveClassTeacherListBinding implements ViewBinding {
  /**
   * Declared as LinearLayoutCompat, so bind can accept only roots of that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshView;

  @NonNull
  public final TitleBarView titleBar;

  private ActivityLiveClassTeacherListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recycleView, @NonNull SmartRefreshLayout refreshView,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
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
  public static ActivityLiveClassTeacherListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClassTeacherListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.activity_live_class_teacher_list, parent, false);
    // With attachToParent true and parent null, this call throws NullPointerException, so both
    // arguments must be given together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups follow field order: recycleView, then refreshView, then titleBar. The first null
   * ends the labelled block, with id still holding the id that failed.
   */
  @NonNull
  public static ActivityLiveClassTeacherListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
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

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the cast to LinearLayoutCompat throws
      // if the layout root is another type.
      return new ActivityLiveClassTeacherListBinding((LinearLayoutCompat) rootView, recycleView,
          refreshView, titleBar);
    }
    // id holds exactly the lookup that failed, because each step assigns id before it searches.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
