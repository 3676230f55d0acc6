/*
 * Gives typed access to the item_hwk_analysis_stu_status layout: a LinearLayoutCompat root with
 * four TextViews, stuDuration, stuName, stuScore and stuTime, plus stuRoot, which is the root
 * itself. The inflate overloads inflate the layout and pass its root to bind, which looks up the
 * four TextViews by id in that order and throws with the resource name of the first one it cannot
 * find.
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

public final class ItemHwkAnalysisStuStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView stuDuration;

  @NonNull
  public final TextView stuName;

  /**
   * The same object as rootView, set from the root in bind rather than found by id.
   */
  @NonNull
  public final LinearLayoutCompat stuRoot;

  @NonNull
  public final TextView stuScore;

  @NonNull
  public final TextView stuTime;

  private ItemHwkAnalysisStuStatusBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView stuDuration, @NonNull TextView stuName, @NonNull LinearLayoutCompat stuRoot,
      @NonNull TextView stuScore, @NonNull TextView stuTime) {
    this.rootView = rootView;
    this.stuDuration = stuDuration;
    this.stuName = stuName;
    this.stuRoot = stuRoot;
    this.stuScore = stuScore;
    this.stuTime = stuTime;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkAnalysisStuStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkAnalysisStuStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent supplies only layout parameters, and the addView just
    // after needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_hwk_analysis_stu_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkAnalysisStuStatusBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.stuDuration;
      TextView stuDuration = ViewBindings.findChildViewById(rootView, id);
      if (stuDuration == null) {
        break missingId;
      }

      id = R.id.stuName;
      TextView stuName = ViewBindings.findChildViewById(rootView, id);
      if (stuName == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so id is not updated here; if stuScore is missing
      // next, id moves on to R.id.stuScore and the message names stuScore.
      LinearLayoutCompat stuRoot = (LinearLayoutCompat) rootView;

      id = R.id.stuScore;
      TextView stuScore = ViewBindings.findChildViewById(rootView, id);
      if (stuScore == null) {
        break missingId;
      }

      id = R.id.stuTime;
      TextView stuTime = ViewBindings.findChildViewById(rootView, id);
      if (stuTime == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a LinearLayoutCompat.
      return new ItemHwkAnalysisStuStatusBinding((LinearLayoutCompat) rootView, stuDuration, stuName,
          stuRoot, stuScore, stuTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
