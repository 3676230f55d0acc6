/*
 * Holds the root of activity_main with typed references to its content container and tab bar. Both
 * inflate overloads inflate the layout and hand the root to bind. bind looks up every required
 * child and builds the binding only when all are found; a missing child throws instead of leaving
 * a field null.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TabLayout;
import com.selrito.jzjx.teacher.R;

/**
 * Binding for R.layout.activity_main whose root is a LinearLayoutCompat.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final TabLayout mainTabLayout;

  private ActivityMainBinding(@NonNull LinearLayoutCompat rootView, @NonNull FrameLayout mainContainer, @NonNull TabLayout mainTabLayout) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.mainTabLayout = mainTabLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from its XML attributes, and the caller
    // must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. Attaching is done by hand and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so after a break the message names the first missing
    // view. For example, it ends in id/mainTabLayout when only that child is absent.
    missingId: {
      id = R.id.mainContainer;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.mainTabLayout;
      TabLayout mainTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainTabLayout == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayoutCompat) rootView, mainContainer, mainTabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
