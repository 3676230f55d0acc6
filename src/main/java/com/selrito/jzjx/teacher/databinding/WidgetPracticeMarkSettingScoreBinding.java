/*
 * Binds widget_practice_mark_setting_score: a FrameLayout root around a single required TextView,
 * score. Both inflate overloads end in bind, which returns the binding only when score is found.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

/**
 * Binding for R.layout.widget_practice_mark_setting_score whose root is a FrameLayout.
 */
public final class WidgetPracticeMarkSettingScoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView score;

  private WidgetPracticeMarkSettingScoreBinding(@NonNull FrameLayout rootView, @NonNull TextView score) {
    this.rootView = rootView;
    this.score = score;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPracticeMarkSettingScoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's XML layout parameters are dropped and the caller must
    // attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPracticeMarkSettingScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_practice_mark_setting_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPracticeMarkSettingScoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.score;
      // A null result means no child of the root has this id, which sends control to the error
      // below.
      TextView score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new WidgetPracticeMarkSettingScoreBinding((FrameLayout) rootView, score);
    }
    // Builds an error, such as one ending in id/score, from the id last tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
