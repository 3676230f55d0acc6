/*
 * Holds typed references to the views of one inflated layout: inflate builds the view tree and
 * hands it to bind, which looks up the add, item-container and title children by ID and wraps them
 * with the root. Each lookup must succeed before an instance exists, so the held fields are never
 * null.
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

public final class WidgetQuSubjBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView quAdd;

  @NonNull
  public final LinearLayoutCompat quItemContainer;

  @NonNull
  public final TextView quTitle;

  private WidgetQuSubjBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView quAdd,
      @NonNull LinearLayoutCompat quItemContainer, @NonNull TextView quTitle) {
    this.rootView = rootView;
    this.quAdd = quAdd;
    this.quItemContainer = quItemContainer;
    this.quTitle = quTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetQuSubjBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetQuSubjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, because inflating with attach set
    // returns the parent rather than the new root that bind needs.
    View root = inflater.inflate(R.layout.widget_qu_subj_, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetQuSubjBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID tried, so breaking out of this block reports the first child that the
    // lookup did not find.
    missingId: {
      id = R.id.quAdd;
      TextView quAdd = ViewBindings.findChildViewById(rootView, id);
      if (quAdd == null) {
        break missingId;
      }

      id = R.id.quItemContainer;
      LinearLayoutCompat quItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (quItemContainer == null) {
        break missingId;
      }

      id = R.id.quTitle;
      TextView quTitle = ViewBindings.findChildViewById(rootView, id);
      if (quTitle == null) {
        break missingId;
      }

      // The root must itself be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new WidgetQuSubjBinding((LinearLayoutCompat) rootView, quAdd, quItemContainer, quTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
