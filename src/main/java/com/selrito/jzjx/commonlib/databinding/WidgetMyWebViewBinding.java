/*
 * Wraps the widget_my_web_view layout in typed references to a FrameLayout root, an empty-state
 * TextView and a WebView. inflate builds the tree and passes its root to bind. bind looks up the
 * two children and casts the root. Because layoutFrame is that same root cast again, getRoot() and
 * layoutFrame refer to one object.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class WidgetMyWebViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final FrameLayout layoutFrame;

  @NonNull
  public final WebView webView;

  private WidgetMyWebViewBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView,
      @NonNull FrameLayout layoutFrame, @NonNull WebView webView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.layoutFrame = layoutFrame;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetMyWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMyWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the layout root as the view given to bind. A non-null parent is
    // used here only for the root's layout params.
    View root = inflater.inflate(R.layout.widget_my_web_view, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMyWebViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, reports the id that was not found.
    int id;
    // A miss on emptyView or webView breaks out to the throw. emptyView is checked first, so if it
    // is missing, webView is never searched.
    missingId: {
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // No lookup is needed, because the frame is the root view. A root that is not a FrameLayout
      // throws ClassCastException.
      FrameLayout layoutFrame = (FrameLayout) rootView;

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WidgetMyWebViewBinding((FrameLayout) rootView, emptyView, layoutFrame, webView);
    }
    // id holds the id that failed, either emptyView or webView, and its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
