/*
 * Holds typed references to fifteen child views of the widget_whiteboard layout, whose root is a
 * ConstraintLayout. There are ten tiw-prefixed ImageViews, the tiwCount TextView, the
 * tiwToolContainer group, and three whiteboard-prefixed views. inflate builds the tree and passes
 * its root to bind. bind searches for each id in a fixed order and throws on the first one
 * missing; otherwise it passes every view to the private constructor. Fields are final and set
 * once, so an instance always reflects the tree it was bound to.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

/**
 * A view binding class for the widget_whiteboard.xml layout file
 */
public final class WidgetWhiteboardBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout and returned as-is by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, it is non-null once construction succeeds, because bind checks
   * each view before the constructor runs.
   */
  @NonNull
  public final ImageView tiwBtnAdd;

  @NonNull
  public final ImageView tiwBtnBg;

  @NonNull
  public final ImageView tiwBtnClear;

  @NonNull
  public final ImageView tiwBtnDel;

  @NonNull
  public final ImageView tiwBtnNext;

  /**
   * The ids R.id.tiwBtnPageDown, R.id.tiwBtnPageUp and R.id.tiwCount are also used by
   * WidgetOnlineQaTiwBinding. Each binding searches only under the root it is given, so the
   * matches come from that root's own tree.
   */
  @NonNull
  public final ImageView tiwBtnPageDown;

  @NonNull
  public final ImageView tiwBtnPageUp;

  @NonNull
  public final ImageView tiwBtnPen;

  @NonNull
  public final ImageView tiwBtnPrev;

  /**
   * 白板缩放
   */
  @NonNull
  public final ImageView tiwBtnZoom;

  /**
   * 白板页号页码
   */
  @NonNull
  public final TextView tiwCount;

  /**
   * 白板工具栏
   */
  @NonNull
  public final LinearLayoutCompat tiwToolContainer;

  @NonNull
  public final ImageView whiteboardBtnFullscreen;

  /**
   * Found like the other views; the binding itself adds nothing to this FrameLayout and removes
   * nothing from it.
   */
  @NonNull
  public final FrameLayout whiteboardContainer;

  @NonNull
  public final LinearLayoutCompat whiteboardSwitchGroup;

  /**
   * Private so that instances come only from bind, after all fifteen lookups have succeeded.
   */
  private WidgetWhiteboardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tiwBtnAdd,
      @NonNull ImageView tiwBtnBg, @NonNull ImageView tiwBtnClear, @NonNull ImageView tiwBtnDel,
      @NonNull ImageView tiwBtnNext, @NonNull ImageView tiwBtnPageDown,
      @NonNull ImageView tiwBtnPageUp, @NonNull ImageView tiwBtnPen, @NonNull ImageView tiwBtnPrev,
      @NonNull ImageView tiwBtnZoom, @NonNull TextView tiwCount,
      @NonNull LinearLayoutCompat tiwToolContainer, @NonNull ImageView whiteboardBtnFullscreen,
      @NonNull FrameLayout whiteboardContainer,
      @NonNull LinearLayoutCompat whiteboardSwitchGroup) {
    this.rootView = rootView;
    this.tiwBtnAdd = tiwBtnAdd;
    this.tiwBtnBg = tiwBtnBg;
    this.tiwBtnClear = tiwBtnClear;
    this.tiwBtnDel = tiwBtnDel;
    this.tiwBtnNext = tiwBtnNext;
    this.tiwBtnPageDown = tiwBtnPageDown;
    this.tiwBtnPageUp = tiwBtnPageUp;
    this.tiwBtnPen = tiwBtnPen;
    this.tiwBtnPrev = tiwBtnPrev;
    this.tiwBtnZoom = tiwBtnZoom;
    this.tiwCount = tiwCount;
    this.tiwToolContainer = tiwToolContainer;
    this.whiteboardBtnFullscreen = whiteboardBtnFullscreen;
    this.whiteboardContainer = whiteboardContainer;
    this.whiteboardSwitchGroup = whiteboardSwitchGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWhiteboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout params are not built for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWhiteboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root rather than the parent. The
    // parent, when given, still shapes the root's layout params.
    View root = inflater.inflate(R.layout.widget_whiteboard, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here, because addView
    // is called directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWhiteboardBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id kept for the error message.
    int id;
    // Lookups stop at the first miss. If only whiteboardSwitchGroup is absent, all fourteen
    // earlier lookups run first, and id ends as R.id.whiteboardSwitchGroup.
    missingId: {
      id = R.id.tiwBtnAdd;
      ImageView tiwBtnAdd = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnAdd == null) {
        break missingId;
      }

      id = R.id.tiwBtnBg;
      ImageView tiwBtnBg = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnBg == null) {
        break missingId;
      }

      id = R.id.tiwBtnClear;
      ImageView tiwBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnClear == null) {
        break missingId;
      }

      id = R.id.tiwBtnDel;
      ImageView tiwBtnDel = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnDel == null) {
        break missingId;
      }

      id = R.id.tiwBtnNext;
      ImageView tiwBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnNext == null) {
        break missingId;
      }

      id = R.id.tiwBtnPageDown;
      ImageView tiwBtnPageDown = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnPageDown == null) {
        break missingId;
      }

      id = R.id.tiwBtnPageUp;
      ImageView tiwBtnPageUp = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnPageUp == null) {
        break missingId;
      }

      id = R.id.tiwBtnPen;
      ImageView tiwBtnPen = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnPen == null) {
        break missingId;
      }

      id = R.id.tiwBtnPrev;
      ImageView tiwBtnPrev = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnPrev == null) {
        break missingId;
      }

      id = R.id.tiwBtnZoom;
      ImageView tiwBtnZoom = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnZoom == null) {
        break missingId;
      }

      // Cast to TextView on assignment, so a view of a different type under this id fails with
      // ClassCastException rather than the missing-view error.
      id = R.id.tiwCount;
      TextView tiwCount = ViewBindings.findChildViewById(rootView, id);
      if (tiwCount == null) {
        break missingId;
      }

      id = R.id.tiwToolContainer;
      LinearLayoutCompat tiwToolContainer = ViewBindings.findChildViewById(rootView, id);
      if (tiwToolContainer == null) {
        break missingId;
      }

      id = R.id.whiteboardBtnFullscreen;
      ImageView whiteboardBtnFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBtnFullscreen == null) {
        break missingId;
      }

      id = R.id.whiteboardContainer;
      FrameLayout whiteboardContainer = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardContainer == null) {
        break missingId;
      }

      id = R.id.whiteboardSwitchGroup;
      LinearLayoutCompat whiteboardSwitchGroup = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardSwitchGroup == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a ConstraintLayout.
      return new WidgetWhiteboardBinding((ConstraintLayout) rootView, tiwBtnAdd, tiwBtnBg,
          tiwBtnClear, tiwBtnDel, tiwBtnNext, tiwBtnPageDown, tiwBtnPageUp, tiwBtnPen, tiwBtnPrev,
          tiwBtnZoom, tiwCount, tiwToolContainer, whiteboardBtnFullscreen, whiteboardContainer,
          whiteboardSwitchGroup);
    }
    // Only reached after a break. The message carries the full resource name of the first id not
    // found, such as package:id/tiwBtnPen if the pen view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
