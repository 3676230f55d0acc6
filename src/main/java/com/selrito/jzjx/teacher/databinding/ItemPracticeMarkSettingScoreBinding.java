/*
 * Binds the item_practice_mark_setting_score layout, whose root is itself a TextView, so no child
 * lookup is needed. The inflate overloads build the view and pass it to bind, which wraps it so
 * that score and getRoot return the same object.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.teacher.R;

public final class ItemPracticeMarkSettingScoreBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView score;

  /**
   * rootView and score receive the same instance from bind.
   */
  private ItemPracticeMarkSettingScoreBinding(@NonNull TextView rootView, @NonNull TextView score) {
    this.rootView = rootView;
    this.score = score;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPracticeMarkSettingScoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the TextView gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPracticeMarkSettingScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done below when requested.
    View root = inflater.inflate(R.layout.item_practice_mark_setting_score, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPracticeMarkSettingScoreBinding bind(@NonNull View rootView) {
    // The NonNull annotation is not enforced at run time, so this check gives a direct error
    // naming the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a TextView.
    TextView score = (TextView) rootView;

    return new ItemPracticeMarkSettingScoreBinding((TextView) rootView, score);
  }
}
