/*
 * Binds the item_online_qu_history layout, a FrameLayout with five required child views, to typed
 * public fields. Both inflate overloads build the tree and pass it to bind. bind resolves the
 * children in a fixed order and either returns a binding holding all five or throws, naming the
 * first id that is absent. The fields are final and never reassigned after the private constructor
 * runs.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.teacher.R;

public final class ItemOnlineQuHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView quDuration;

  @NonNull
  public final TextView quLevelSubject;

  @NonNull
  public final TextView quTime;

  @NonNull
  public final ShapeableImageView quUserHead;

  @NonNull
  public final TextView quUserName;

  /**
   * Reached only from bind once all five lookups have succeeded, so every argument is non-null.
   */
  private ItemOnlineQuHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull TextView quDuration, @NonNull TextView quLevelSubject, @NonNull TextView quTime,
      @NonNull ShapeableImageView quUserHead, @NonNull TextView quUserName) {
    this.rootView = rootView;
    this.quDuration = quDuration;
    this.quLevelSubject = quLevelSubject;
    this.quTime = quTime;
    this.quUserHead = quUserHead;
    this.quUserName = quUserName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnlineQuHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Calling with a null parent and false means the root is not attached, and its layout params
    // are not derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnlineQuHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; whether it is actually added depends on
    // attachToParent in the next step.
    View root = inflater.inflate(R.layout.item_online_qu_history, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnlineQuHistoryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Lookups stop at the first failure, so if quDuration is absent the other four ids are never
      // searched.
      id = R.id.quDuration;
      TextView quDuration = ViewBindings.findChildViewById(rootView, id);
      if (quDuration == null) {
        break missingId;
      }

      id = R.id.quLevelSubject;
      TextView quLevelSubject = ViewBindings.findChildViewById(rootView, id);
      if (quLevelSubject == null) {
        break missingId;
      }

      id = R.id.quTime;
      TextView quTime = ViewBindings.findChildViewById(rootView, id);
      if (quTime == null) {
        break missingId;
      }

      id = R.id.quUserHead;
      ShapeableImageView quUserHead = ViewBindings.findChildViewById(rootView, id);
      if (quUserHead == null) {
        break missingId;
      }

      id = R.id.quUserName;
      TextView quUserName = ViewBindings.findChildViewById(rootView, id);
      if (quUserName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ItemOnlineQuHistoryBinding((FrameLayout) rootView, quDuration, quLevelSubject,
          quTime, quUserHead, quUserName);
    }
    // The thrown message carries the resource name of the id that failed, such as one ending in
    // id/quTime when only quDuration and quLevelSubject were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
