/*
 * Holds typed references to the thirteen child views of the widget_online_qa_tiw layout, whose
 * root is a ConstraintLayout. Both inflate overloads build the view tree and pass its root to
 * bind. bind can also be called directly on a view that is already inflated. It looks up each
 * required child by id and hands them all to the private constructor. Once built, an instance only
 * returns those same views and keeps no other state.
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
 * A view binding class for the widget_online_qa_tiw.xml layout file
 */
public final class WidgetOnlineQaTiwBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to ConstraintLayout; getRoot returns it unchanged so
   * callers can add or show the whole widget.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 橡皮擦
   */
  @NonNull
  public final ImageView tiwBtnEraser;

  /**
   * Like every public view field here, it is assigned once in the constructor, and bind never
   * passes null, so callers can use it without a null check.
   */
  @NonNull
  public final ImageView tiwBtnImg;

  @NonNull
  public final ImageView tiwBtnPageDown;

  @NonNull
  public final ImageView tiwBtnPageUp;

  @NonNull
  public final FrameLayout tiwContainer;

  /**
   * 题目页码
   */
  @NonNull
  public final TextView tiwCount;

  /**
   * The four palette images are stored as separate fields, each found by its own id, and are not
   * collected by walking the children of tiwPaletteGroup.
   */
  @NonNull
  public final ImageView tiwPalette1;

  @NonNull
  public final ImageView tiwPalette2;

  @NonNull
  public final ImageView tiwPalette3;

  @NonNull
  public final ImageView tiwPalette4;

  /**
   * 画笔颜色选择
   */
  @NonNull
  public final LinearLayoutCompat tiwPaletteGroup;

  @NonNull
  public final LinearLayoutCompat tiwSwitchGroup;

  @NonNull
  public final LinearLayoutCompat tiwToolGroup;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already passed
   * its null check there.
   */
  private WidgetOnlineQaTiwBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tiwBtnEraser, @NonNull ImageView tiwBtnImg,
      @NonNull ImageView tiwBtnPageDown, @NonNull ImageView tiwBtnPageUp,
      @NonNull FrameLayout tiwContainer, @NonNull TextView tiwCount,
      @NonNull ImageView tiwPalette1, @NonNull ImageView tiwPalette2,
      @NonNull ImageView tiwPalette3, @NonNull ImageView tiwPalette4,
      @NonNull LinearLayoutCompat tiwPaletteGroup, @NonNull LinearLayoutCompat tiwSwitchGroup,
      @NonNull LinearLayoutCompat tiwToolGroup) {
    this.rootView = rootView;
    this.tiwBtnEraser = tiwBtnEraser;
    this.tiwBtnImg = tiwBtnImg;
    this.tiwBtnPageDown = tiwBtnPageDown;
    this.tiwBtnPageUp = tiwBtnPageUp;
    this.tiwContainer = tiwContainer;
    this.tiwCount = tiwCount;
    this.tiwPalette1 = tiwPalette1;
    this.tiwPalette2 = tiwPalette2;
    this.tiwPalette3 = tiwPalette3;
    this.tiwPalette4 = tiwPalette4;
    this.tiwPaletteGroup = tiwPaletteGroup;
    this.tiwSwitchGroup = tiwSwitchGroup;
    this.tiwToolGroup = tiwToolGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetOnlineQaTiwBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetOnlineQaTiwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The parent is passed only so the
    // root's layout params are built for it. The add happens below so that the new root, not the
    // parent, is what reaches bind.
    View root = inflater.inflate(R.layout.widget_online_qa_tiw, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetOnlineQaTiwBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id kept for the error message.
    int id;
    // Lookups run in this fixed order. For example, if tiwBtnEraser and tiwBtnImg are found but
    // tiwBtnPageDown is not, id still holds R.id.tiwBtnPageDown at the break, and the later views
    // are never searched.
    missingId: {
      id = R.id.tiwBtnEraser;
      ImageView tiwBtnEraser = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnEraser == null) {
        break missingId;
      }

      id = R.id.tiwBtnImg;
      ImageView tiwBtnImg = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnImg == null) {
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

      id = R.id.tiwContainer;
      FrameLayout tiwContainer = ViewBindings.findChildViewById(rootView, id);
      if (tiwContainer == null) {
        break missingId;
      }

      id = R.id.tiwCount;
      TextView tiwCount = ViewBindings.findChildViewById(rootView, id);
      if (tiwCount == null) {
        break missingId;
      }

      id = R.id.tiwPalette1;
      ImageView tiwPalette1 = ViewBindings.findChildViewById(rootView, id);
      if (tiwPalette1 == null) {
        break missingId;
      }

      id = R.id.tiwPalette2;
      ImageView tiwPalette2 = ViewBindings.findChildViewById(rootView, id);
      if (tiwPalette2 == null) {
        break missingId;
      }

      id = R.id.tiwPalette3;
      ImageView tiwPalette3 = ViewBindings.findChildViewById(rootView, id);
      if (tiwPalette3 == null) {
        break missingId;
      }

      id = R.id.tiwPalette4;
      ImageView tiwPalette4 = ViewBindings.findChildViewById(rootView, id);
      if (tiwPalette4 == null) {
        break missingId;
      }

      id = R.id.tiwPaletteGroup;
      LinearLayoutCompat tiwPaletteGroup = ViewBindings.findChildViewById(rootView, id);
      if (tiwPaletteGroup == null) {
        break missingId;
      }

      id = R.id.tiwSwitchGroup;
      LinearLayoutCompat tiwSwitchGroup = ViewBindings.findChildViewById(rootView, id);
      if (tiwSwitchGroup == null) {
        break missingId;
      }

      id = R.id.tiwToolGroup;
      LinearLayoutCompat tiwToolGroup = ViewBindings.findChildViewById(rootView, id);
      if (tiwToolGroup == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child was found.
      return new WidgetOnlineQaTiwBinding((ConstraintLayout) rootView, tiwBtnEraser, tiwBtnImg,
          tiwBtnPageDown, tiwBtnPageUp, tiwContainer, tiwCount, tiwPalette1, tiwPalette2,
          tiwPalette3, tiwPalette4, tiwPaletteGroup, tiwSwitchGroup, tiwToolGroup);
    }
    // Reached only through a break; getResourceName turns the saved id into a full name of the
    // form package:id/entry, which the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
