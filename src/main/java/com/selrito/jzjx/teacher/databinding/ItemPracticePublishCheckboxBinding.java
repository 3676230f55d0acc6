/*
 * Binds the item_practice_publish_checkbox layout, whose root is itself a CheckBox, so no child
 * lookup is needed. The inflate overloads build the view and pass it to bind, which wraps it so
 * that checkbox and getRoot return the same object.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.teacher.R;

public final class ItemPracticePublishCheckboxBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  @NonNull
  public final CheckBox checkbox;

  /**
   * Both arguments are the same CheckBox instance when called from bind.
   */
  private ItemPracticePublishCheckboxBinding(@NonNull CheckBox rootView,
      @NonNull CheckBox checkbox) {
    this.rootView = rootView;
    this.checkbox = checkbox;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPracticePublishCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the CheckBox gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPracticePublishCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is decided by attachToParent next.
    View root = inflater.inflate(R.layout.item_practice_publish_checkbox, parent, false);
    // attachToParent true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPracticePublishCheckboxBinding bind(@NonNull View rootView) {
    // The annotation is not checked at run time, so this throws early with a message naming the
    // argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a CheckBox.
    CheckBox checkbox = (CheckBox) rootView;

    return new ItemPracticePublishCheckboxBinding((CheckBox) rootView, checkbox);
  }
}
