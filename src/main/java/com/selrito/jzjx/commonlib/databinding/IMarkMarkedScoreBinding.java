/*
 * Wraps the i_mark_marked_score layout: a LinearLayoutCompat root with three TextViews, examNum,
 * examScore and examTime. The inflate overloads inflate that layout and hand the root to bind,
 * which finds each child by id in declaration order and builds the binding only once all three are
 * found, throwing on the first one missing.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class IMarkMarkedScoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView examNum;

  @NonNull
  public final TextView examScore;

  @NonNull
  public final TextView examTime;

  private IMarkMarkedScoreBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView examNum,
      @NonNull TextView examScore, @NonNull TextView examTime) {
    this.rootView = rootView;
    this.examNum = examNum;
    this.examScore = examScore;
    this.examTime = examTime;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IMarkMarkedScoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IMarkMarkedScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.i_mark_marked_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IMarkMarkedScoreBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: when examNum is missing, the block is left at once with id set to R.id.examNum, and
    // examScore and examTime are never looked up.
    missingId: {
      id = R.id.examNum;
      TextView examNum = ViewBindings.findChildViewById(rootView, id);
      if (examNum == null) {
        break missingId;
      }

      id = R.id.examScore;
      TextView examScore = ViewBindings.findChildViewById(rootView, id);
      if (examScore == null) {
        break missingId;
      }

      id = R.id.examTime;
      TextView examTime = ViewBindings.findChildViewById(rootView, id);
      if (examTime == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a LinearLayoutCompat.
      return new IMarkMarkedScoreBinding((LinearLayoutCompat) rootView, examNum, examScore,
          examTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
