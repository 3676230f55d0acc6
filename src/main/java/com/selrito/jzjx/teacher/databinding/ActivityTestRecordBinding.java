/*
 * Holds typed references to the three views of activity_test_record under a ConstraintLayout root.
 * inflate creates the tree and passes it to bind. bind checks testBtnRecord, testRV and
 * testTitlebar in that order, and either returns a complete binding or throws, naming the first
 * missing id.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityTestRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button testBtnRecord;

  @NonNull
  public final RecyclerView testRV;

  @NonNull
  public final TitleBarView testTitlebar;

  private ActivityTestRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button testBtnRecord, @NonNull RecyclerView testRV,
      @NonNull TitleBarView testTitlebar) {
    this.rootView = rootView;
    this.testBtnRecord = testBtnRecord;
    this.testRV = testRV;
    this.testTitlebar = testTitlebar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so nothing is attached and the root gets no parent-derived layout params.
   */
  @NonNull
  public static ActivityTestRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is always the layout root that bind expects.
    // When asked, the root is added to parent afterwards.
    View root = inflater.inflate(R.layout.activity_test_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestRecordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out with id set to that view, so only the first absence is
    // reported. For example, if testRV is missing, testTitlebar is never looked up.
    missingId: {
      id = R.id.testBtnRecord;
      Button testBtnRecord = ViewBindings.findChildViewById(rootView, id);
      if (testBtnRecord == null) {
        break missingId;
      }

      id = R.id.testRV;
      RecyclerView testRV = ViewBindings.findChildViewById(rootView, id);
      if (testRV == null) {
        break missingId;
      }

      id = R.id.testTitlebar;
      TitleBarView testTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (testTitlebar == null) {
        break missingId;
      }

      // Requires rootView to be a ConstraintLayout; otherwise this cast throws ClassCastException.
      return new ActivityTestRecordBinding((ConstraintLayout) rootView, testBtnRecord, testRV,
          testTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
