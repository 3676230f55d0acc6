/*
 * Binds the question preview layout: inflate builds the view tree and hands its root to bind,
 * which finds seven required child views by id and stores them as public final fields beside the
 * LinearLayoutCompat root. bind looks them up in a fixed order inside a labeled block. The first
 * lookup that returns null leaves the block, and the method throws with that id's name. So a
 * binding is only ever built with every view present, and callers read the fields directly.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.HwkQuWebView;

public final class ItemHwkPreviewQuBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkQuAction;

  @NonNull
  public final TextView hwkQuDifficulty;

  @NonNull
  public final TextView hwkQuTitle;

  @NonNull
  public final HwkQuWebView hwkQuWeb;

  @NonNull
  public final TextView minusBtn;

  @NonNull
  public final TextView plusBtn;

  @NonNull
  public final EditText score;

  /**
   * Private, so each instance comes from bind with all seven views found.
   */
  private ItemHwkPreviewQuBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkQuAction, @NonNull TextView hwkQuDifficulty,
      @NonNull TextView hwkQuTitle, @NonNull HwkQuWebView hwkQuWeb, @NonNull TextView minusBtn,
      @NonNull TextView plusBtn, @NonNull EditText score) {
    this.rootView = rootView;
    this.hwkQuAction = hwkQuAction;
    this.hwkQuDifficulty = hwkQuDifficulty;
    this.hwkQuTitle = hwkQuTitle;
    this.hwkQuWeb = hwkQuWeb;
    this.minusBtn = minusBtn;
    this.plusBtn = plusBtn;
    this.score = score;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkPreviewQuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkPreviewQuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the root is attached below, and only on request.
    View root = inflater.inflate(R.layout.item_hwk_preview_qu, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkPreviewQuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A break out of this block skips the return, so the lines after it run only after a failed
    // lookup, while id still holds that lookup's value.
    missingId: {
      id = R.id.hwkQuAction;
      TextView hwkQuAction = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuAction == null) {
        break missingId;
      }

      id = R.id.hwkQuDifficulty;
      TextView hwkQuDifficulty = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuDifficulty == null) {
        break missingId;
      }

      id = R.id.hwkQuTitle;
      TextView hwkQuTitle = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuTitle == null) {
        break missingId;
      }

      id = R.id.hwkQuWeb;
      // The generic lookup is typed by this assignment, so a view with this id that is not a
      // HwkQuWebView throws ClassCastException here instead of returning null.
      HwkQuWebView hwkQuWeb = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuWeb == null) {
        break missingId;
      }

      id = R.id.minusBtn;
      TextView minusBtn = ViewBindings.findChildViewById(rootView, id);
      if (minusBtn == null) {
        break missingId;
      }

      id = R.id.plusBtn;
      TextView plusBtn = ViewBindings.findChildViewById(rootView, id);
      if (plusBtn == null) {
        break missingId;
      }

      id = R.id.score;
      EditText score = ViewBindings.findChildViewById(rootView, id);
      if (score == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; a root that is not a LinearLayoutCompat
      // throws ClassCastException.
      return new ItemHwkPreviewQuBinding((LinearLayoutCompat) rootView, hwkQuAction,
          hwkQuDifficulty, hwkQuTitle, hwkQuWeb, minusBtn, plusBtn, score);
    }
    // Example: if hwkQuTitle is absent, the two earlier lookups succeed and id is R.id.hwkQuTitle
    // when the break runs. The message then carries the full resource name ending in
    // id/hwkQuTitle, and the four later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
