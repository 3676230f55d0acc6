/*
 * Holds typed references to the views of the a_hwk_qu_detail layout. Its LinearLayoutCompat root
 * holds a TitleBarView, a NestedScrollView, a LinearLayoutCompat named hwkQuEmpty, three TextViews
 * and three HwkQuWebView instances. The inflate methods inflate the layout and pass the root to
 * bind. bind resolves all nine children by id before building the object, and throws with the
 * first missing id's name if any is absent.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.HwkQuWebView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class AHwkQuDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * analysis, hwkQuWeb and solve share the HwkQuWebView type and differ only by id. If the
   * layout's ids were swapped, these fields would receive different views without any error.
   */
  @NonNull
  public final HwkQuWebView analysis;

  @NonNull
  public final TextView answer;

  @NonNull
  public final TextView comment;

  @NonNull
  public final NestedScrollView hwkQuContainer;

  @NonNull
  public final TextView hwkQuDetailBtn;

  @NonNull
  public final LinearLayoutCompat hwkQuEmpty;

  @NonNull
  public final TitleBarView hwkQuTitlebar;

  @NonNull
  public final HwkQuWebView hwkQuWeb;

  @NonNull
  public final HwkQuWebView solve;

  /**
   * The constructor is private; only bind calls it, and only with views it has already checked for
   * null.
   */
  private AHwkQuDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull HwkQuWebView analysis, @NonNull TextView answer, @NonNull TextView comment,
      @NonNull NestedScrollView hwkQuContainer, @NonNull TextView hwkQuDetailBtn,
      @NonNull LinearLayoutCompat hwkQuEmpty, @NonNull TitleBarView hwkQuTitlebar,
      @NonNull HwkQuWebView hwkQuWeb, @NonNull HwkQuWebView solve) {
    this.rootView = rootView;
    this.analysis = analysis;
    this.answer = answer;
    this.comment = comment;
    this.hwkQuContainer = hwkQuContainer;
    this.hwkQuDetailBtn = hwkQuDetailBtn;
    this.hwkQuEmpty = hwkQuEmpty;
    this.hwkQuTitlebar = hwkQuTitlebar;
    this.hwkQuWeb = hwkQuWeb;
    this.solve = solve;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AHwkQuDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params stay unapplied until the caller adds the
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkQuDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutParams can be built, never for attaching. When
    // attachToParent is true, addView attaches the root and needs parent to be non-null.
    View root = inflater.inflate(R.layout.a_hwk_qu_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkQuDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow alphabetical field order, from analysis to solve. If answer and solve were
      // both missing, the exception would name answer.
      id = R.id.analysis;
      // findChildViewById skips rootView itself and returns null when no descendant has this id.
      HwkQuWebView analysis = ViewBindings.findChildViewById(rootView, id);
      if (analysis == null) {
        break missingId;
      }

      id = R.id.answer;
      TextView answer = ViewBindings.findChildViewById(rootView, id);
      if (answer == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.hwkQuContainer;
      NestedScrollView hwkQuContainer = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuContainer == null) {
        break missingId;
      }

      id = R.id.hwkQuDetailBtn;
      TextView hwkQuDetailBtn = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuDetailBtn == null) {
        break missingId;
      }

      id = R.id.hwkQuEmpty;
      LinearLayoutCompat hwkQuEmpty = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuEmpty == null) {
        break missingId;
      }

      id = R.id.hwkQuTitlebar;
      TitleBarView hwkQuTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuTitlebar == null) {
        break missingId;
      }

      id = R.id.hwkQuWeb;
      HwkQuWebView hwkQuWeb = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuWeb == null) {
        break missingId;
      }

      id = R.id.solve;
      HwkQuWebView solve = ViewBindings.findChildViewById(rootView, id);
      if (solve == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the root must be a LinearLayoutCompat for the
      // cast to pass.
      return new AHwkQuDetailBinding((LinearLayoutCompat) rootView, analysis, answer, comment,
          hwkQuContainer, hwkQuDetailBtn, hwkQuEmpty, hwkQuTitlebar, hwkQuWeb, solve);
    }
    // id still holds the id whose lookup failed, and getResourceName renders it as
    // "package:id/entry".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
