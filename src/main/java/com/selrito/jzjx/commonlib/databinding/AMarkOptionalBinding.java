/*
 * Binds the a_mark_optional layout, whose root is a ConstraintLayout, to final fields. The fields
 * are an ImageView, a FrameLayout, a ViewPager2 and two ComposeView hosts. As in the sibling
 * bindings, inflate creates the root and delegates to bind. bind looks up the five ids in order
 * and either constructs the binding or throws naming the first absent id. getRoot returns the
 * ConstraintLayout itself, so callers can use it with its own type.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selrito.jzjx.commonlib.R;

/**
 * Created only by bind. Each instance keeps references to one inflated tree.
 */
public final class AMarkOptionalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icLoading;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final ViewPager2 optionalPager;

  @NonNull
  public final ComposeView rightCompose;

  @NonNull
  public final ComposeView titleCompose;

  private AMarkOptionalBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icLoading,
      @NonNull FrameLayout loadingView, @NonNull ViewPager2 optionalPager,
      @NonNull ComposeView rightCompose, @NonNull ComposeView titleCompose) {
    this.rootView = rootView;
    this.icLoading = icLoading;
    this.loadingView = loadingView;
    this.optionalPager = optionalPager;
    this.rightCompose = rightCompose;
    this.titleCompose = titleCompose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AMarkOptionalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AMarkOptionalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the ConstraintLayout root; attaching is
    // left to the branch below.
    View root = inflater.inflate(R.layout.a_mark_optional, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AMarkOptionalBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookup order is icLoading, loadingView, optionalPager, rightCompose, titleCompose. If
    // icLoading and titleCompose are both absent, only icLoading is reported.
    missingId: {
      id = R.id.icLoading;
      ImageView icLoading = ViewBindings.findChildViewById(rootView, id);
      if (icLoading == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.optionalPager;
      ViewPager2 optionalPager = ViewBindings.findChildViewById(rootView, id);
      if (optionalPager == null) {
        break missingId;
      }

      id = R.id.rightCompose;
      ComposeView rightCompose = ViewBindings.findChildViewById(rootView, id);
      if (rightCompose == null) {
        break missingId;
      }

      id = R.id.titleCompose;
      ComposeView titleCompose = ViewBindings.findChildViewById(rootView, id);
      if (titleCompose == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, matching the type getRoot
      // declares.
      return new AMarkOptionalBinding((ConstraintLayout) rootView, icLoading, loadingView,
          optionalPager, rightCompose, titleCompose);
    }
    // The message carries the resource name of the failing id rather than the bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
