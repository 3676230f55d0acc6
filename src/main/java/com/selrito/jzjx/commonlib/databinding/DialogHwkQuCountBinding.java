/*
 * Wraps the dialog_hwk_draft-style dialog_hwk_qu_count layout, exposing its root FrameLayout plus
 * a preview and a clear text view, a count text view, a close ImageView and a RecyclerView as
 * typed fields. Callers inflate through either overload or bind an existing view. In both cases
 * bind fetches the five children in a fixed order and builds the binding only if all are present;
 * otherwise it throws naming the first missing id. The fields are final and never reassigned.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DialogHwkQuCountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dialogBtnPreview;

  @NonNull
  public final ImageView hwkCountClose;

  @NonNull
  public final TextView hwkQuClear;

  @NonNull
  public final TextView hwkQuCount;

  @NonNull
  public final RecyclerView hwkQuRV;

  /**
   * Private, so the null checks in bind cannot be skipped by building an instance directly.
   */
  private DialogHwkQuCountBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dialogBtnPreview, @NonNull ImageView hwkCountClose,
      @NonNull TextView hwkQuClear, @NonNull TextView hwkQuCount, @NonNull RecyclerView hwkQuRV) {
    this.rootView = rootView;
    this.dialogBtnPreview = dialogBtnPreview;
    this.hwkCountClose = hwkCountClose;
    this.hwkQuClear = hwkQuClear;
    this.hwkQuCount = hwkQuCount;
    this.hwkQuRV = hwkQuRV;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHwkQuCountBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, leaving the root without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHwkQuCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the root is added by hand below, which
    // requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.dialog_hwk_qu_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHwkQuCountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The check order sets which id the error reports: if both hwkQuClear and hwkQuRV are
      // absent, the message names hwkQuClear, since its lookup runs first.
      id = R.id.dialogBtnPreview;
      TextView dialogBtnPreview = ViewBindings.findChildViewById(rootView, id);
      if (dialogBtnPreview == null) {
        break missingId;
      }

      id = R.id.hwkCountClose;
      ImageView hwkCountClose = ViewBindings.findChildViewById(rootView, id);
      if (hwkCountClose == null) {
        break missingId;
      }

      id = R.id.hwkQuClear;
      TextView hwkQuClear = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuClear == null) {
        break missingId;
      }

      id = R.id.hwkQuCount;
      TextView hwkQuCount = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuCount == null) {
        break missingId;
      }

      id = R.id.hwkQuRV;
      // The typed lookup assigns the found view to a RecyclerView variable, so a view of another
      // class under this id fails with a ClassCastException rather than the missing-view error.
      RecyclerView hwkQuRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuRV == null) {
        break missingId;
      }

      // Casting the root assumes the layout's top element is a FrameLayout.
      return new DialogHwkQuCountBinding((FrameLayout) rootView, dialogBtnPreview, hwkCountClose,
          hwkQuClear, hwkQuCount, hwkQuRV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
