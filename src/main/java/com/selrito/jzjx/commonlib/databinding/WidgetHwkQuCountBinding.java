/*
 * Wraps the widget_hwk_qu_count layout in typed references to its views: a LinearLayoutCompat
 * root, a nested LinearLayoutCompat and two TextViews. inflate turns the layout resource into a
 * view tree and passes the root to bind. bind searches below that root for the three children in a
 * fixed order. It builds the binding only if all three exist, and otherwise throws a
 * NullPointerException naming the first one missing.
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

public final class WidgetHwkQuCountBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkBtnPreview;

  @NonNull
  public final LinearLayoutCompat hwkBtnQuPreview;

  @NonNull
  public final TextView hwkQuCount;

  private WidgetHwkQuCountBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkBtnPreview, @NonNull LinearLayoutCompat hwkBtnQuPreview,
      @NonNull TextView hwkQuCount) {
    this.rootView = rootView;
    this.hwkBtnPreview = hwkBtnPreview;
    this.hwkBtnQuPreview = hwkBtnQuPreview;
    this.hwkQuCount = hwkQuCount;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHwkQuCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHwkQuCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means the inflated root, not the parent, is the view that bind receives.
    View root = inflater.inflate(R.layout.widget_hwk_qu_count, parent, false);
    // A null parent combined with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHwkQuCountBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, reports the id that was not found.
    int id;
    // A null lookup breaks out of this block to the error path. Checks run in the order
    // hwkBtnPreview, hwkBtnQuPreview, hwkQuCount, and any lookup after the first miss is skipped.
    missingId: {
      id = R.id.hwkBtnPreview;
      TextView hwkBtnPreview = ViewBindings.findChildViewById(rootView, id);
      if (hwkBtnPreview == null) {
        break missingId;
      }

      id = R.id.hwkBtnQuPreview;
      // Unlike the root, this nested LinearLayoutCompat is found by id among the root's
      // descendants, so it is a separate view from getRoot().
      LinearLayoutCompat hwkBtnQuPreview = ViewBindings.findChildViewById(rootView, id);
      if (hwkBtnQuPreview == null) {
        break missingId;
      }

      id = R.id.hwkQuCount;
      TextView hwkQuCount = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuCount == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat, or it throws
      // ClassCastException.
      return new WidgetHwkQuCountBinding((LinearLayoutCompat) rootView, hwkBtnPreview,
          hwkBtnQuPreview, hwkQuCount);
    }
    // id holds the id of the lookup that just failed, so its resource name identifies the missing
    // view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
