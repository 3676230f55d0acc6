/*
 * Binds the item_practice_publish_tag layout, a LinearLayout holding a TextView and an ImageView,
 * to typed fields. Both inflate overloads build the tree and hand it to bind. bind looks up
 * className and then tagBtn, and either returns a binding or throws naming the first missing id.
 * The fields are final and set once in the private constructor.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemPracticePublishTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView className;

  @NonNull
  public final ImageView tagBtn;

  /**
   * Only bind calls this, once both child views have been found.
   */
  private ItemPracticePublishTagBinding(@NonNull LinearLayout rootView,
      @NonNull TextView className, @NonNull ImageView tagBtn) {
    this.rootView = rootView;
    this.className = className;
    this.tagBtn = tagBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPracticePublishTagBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout params are not taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPracticePublishTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; adding the root is handled separately so it happens
    // at most once.
    View root = inflater.inflate(R.layout.item_practice_publish_tag, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPracticePublishTagBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Looked up first, so when both children are absent the error names className.
      id = R.id.className;
      TextView className = ViewBindings.findChildViewById(rootView, id);
      if (className == null) {
        break missingId;
      }

      id = R.id.tagBtn;
      ImageView tagBtn = ViewBindings.findChildViewById(rootView, id);
      if (tagBtn == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemPracticePublishTagBinding((LinearLayout) rootView, className, tagBtn);
    }
    // The message names the failing id, for example one ending in id/tagBtn when className was
    // found but tagBtn was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
