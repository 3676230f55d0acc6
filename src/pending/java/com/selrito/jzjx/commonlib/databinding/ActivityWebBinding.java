package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

/**
 * Holds the views of activity_web: a title bar above the container the web fragment is added to.
 */
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout webFragmentContainer;

  @NonNull
  public final TitleBarView webTitlebar;

  private ActivityWebBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout webFragmentContainer, @NonNull TitleBarView webTitlebar) {
    this.rootView = rootView;
    this.webFragmentContainer = webFragmentContainer;
    this.webTitlebar = webTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.webFragmentContainer;
      FrameLayout webFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (webFragmentContainer == null) {
        break missingId;
      }

      id = R.id.webTitlebar;
      TitleBarView webTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (webTitlebar == null) {
        break missingId;
      }

      return new ActivityWebBinding((LinearLayoutCompat) rootView, webFragmentContainer,
          webTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
