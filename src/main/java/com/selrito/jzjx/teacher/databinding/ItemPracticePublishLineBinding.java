/*
 * Wraps the item_practice_publish_line layout, whose root is a lone TextView, with no child
 * fields. The inflate overloads build the view and pass it to bind, and getRoot is the only way to
 * reach it.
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

public final class ItemPracticePublishLineBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemPracticePublishLineBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPracticePublishLineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the TextView gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPracticePublishLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below when requested.
    View root = inflater.inflate(R.layout.item_practice_publish_line, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPracticePublishLineBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at run time, so this throws with a message naming the
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a TextView.
    return new ItemPracticePublishLineBinding((TextView) rootView);
  }
}
