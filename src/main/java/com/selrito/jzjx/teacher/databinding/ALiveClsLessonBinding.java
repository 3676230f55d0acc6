/*
 * Binds the a_live_cls_lesson layout: inflate creates the tree, and bind checks that both lessonRV
 * and lessonTitleBar exist under its root. The resulting object exposes those two views together
 * with the root. If either is absent, no binding is made and bind throws, naming the first missing
 * id in the order lessonRV, then lessonTitleBar.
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

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ALiveClsLessonBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView lessonRV;

  @NonNull
  public final TitleBarView lessonTitleBar;

  private ALiveClsLessonBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView lessonRV, @NonNull TitleBarView lessonTitleBar) {
    this.rootView = rootView;
    this.lessonRV = lessonRV;
    this.lessonTitleBar = lessonTitleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ALiveClsLessonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation; the root is added afterwards when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ALiveClsLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a_live_cls_lesson, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also bind a tree inflated elsewhere, as long as its root type and child ids match this
   * layout.
   */
  @NonNull
  public static ALiveClsLessonBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, which is the missing one when the block is left early.
    int id;
    missingId: {
      id = R.id.lessonRV;
      RecyclerView lessonRV = ViewBindings.findChildViewById(rootView, id);
      if (lessonRV == null) {
        break missingId;
      }

      id = R.id.lessonTitleBar;
      TitleBarView lessonTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (lessonTitleBar == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayoutCompat; a root of another
      // class fails with ClassCastException even after both children were found.
      return new ALiveClsLessonBinding((LinearLayoutCompat) rootView, lessonRV, lessonTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
