/*
 * Binds the activity_live_cls_client_1 layout, whose FrameLayout root holds a barrage EditText and
 * RecyclerView, six ImageView buttons, several TextViews, two WhiteboardFuncView instances, an
 * avatar and three LinearLayoutCompat containers. Callers get an instance from either inflate
 * overload, or from bind on a view they inflated themselves. Every path ends in bind, which
 * resolves twenty children by id in a fixed order and throws on the first one absent. After
 * construction the instance only hands out the stored references.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.WhiteboardFuncView;

public final class ActivityLiveClsClient1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tiwHintCameraOff;

  @NonNull
  public final EditText whiteboardBarrageEdit;

  @NonNull
  public final RecyclerView whiteboardBarrageRV;

  @NonNull
  public final TextView whiteboardBtnAction;

  @NonNull
  public final ImageView whiteboardBtnBarrage;

  @NonNull
  public final ImageView whiteboardBtnBarrageSwitch;

  @NonNull
  public final ImageView whiteboardBtnCall;

  @NonNull
  public final ImageView whiteboardBtnGroup;

  @NonNull
  public final ImageView whiteboardBtnOff;

  @NonNull
  public final TextView whiteboardBtnSend;

  @NonNull
  public final ImageView whiteboardBtnSettings;

  /**
   * whiteboardFullscreen and whiteboardFuncView share the type WhiteboardFuncView and differ only
   * by the id bind found them with, so the compiler cannot catch one being used for the other.
   */
  @NonNull
  public final WhiteboardFuncView whiteboardFullscreen;

  @NonNull
  public final WhiteboardFuncView whiteboardFuncView;

  @NonNull
  public final ShapeableImageView whiteboardHead;

  @NonNull
  public final LinearLayoutCompat whiteboardInputGroup;

  @NonNull
  public final ConstraintLayout whiteboardLayoutContainer;

  @NonNull
  public final TextView whiteboardTchName;

  @NonNull
  public final TextView whiteboardTime;

  @NonNull
  public final LinearLayoutCompat whiteboardTopBar;

  @NonNull
  public final LinearLayoutCompat whiteboardVideoContainer;

  /**
   * The constructor is private, so instances come only from bind. Six parameters are ImageView,
   * five TextView, three LinearLayoutCompat and two WhiteboardFuncView. Swapping two same-typed
   * arguments would still compile while tying a field to the wrong view, so the call in bind must
   * keep this exact order.
   */
  private ActivityLiveClsClient1Binding(@NonNull FrameLayout rootView,
      @NonNull TextView tiwHintCameraOff, @NonNull EditText whiteboardBarrageEdit,
      @NonNull RecyclerView whiteboardBarrageRV, @NonNull TextView whiteboardBtnAction,
      @NonNull ImageView whiteboardBtnBarrage, @NonNull ImageView whiteboardBtnBarrageSwitch,
      @NonNull ImageView whiteboardBtnCall, @NonNull ImageView whiteboardBtnGroup,
      @NonNull ImageView whiteboardBtnOff, @NonNull TextView whiteboardBtnSend,
      @NonNull ImageView whiteboardBtnSettings, @NonNull WhiteboardFuncView whiteboardFullscreen,
      @NonNull WhiteboardFuncView whiteboardFuncView, @NonNull ShapeableImageView whiteboardHead,
      @NonNull LinearLayoutCompat whiteboardInputGroup,
      @NonNull ConstraintLayout whiteboardLayoutContainer, @NonNull TextView whiteboardTchName,
      @NonNull TextView whiteboardTime, @NonNull LinearLayoutCompat whiteboardTopBar,
      @NonNull LinearLayoutCompat whiteboardVideoContainer) {
    this.rootView = rootView;
    this.tiwHintCameraOff = tiwHintCameraOff;
    this.whiteboardBarrageEdit = whiteboardBarrageEdit;
    this.whiteboardBarrageRV = whiteboardBarrageRV;
    this.whiteboardBtnAction = whiteboardBtnAction;
    this.whiteboardBtnBarrage = whiteboardBtnBarrage;
    this.whiteboardBtnBarrageSwitch = whiteboardBtnBarrageSwitch;
    this.whiteboardBtnCall = whiteboardBtnCall;
    this.whiteboardBtnGroup = whiteboardBtnGroup;
    this.whiteboardBtnOff = whiteboardBtnOff;
    this.whiteboardBtnSend = whiteboardBtnSend;
    this.whiteboardBtnSettings = whiteboardBtnSettings;
    this.whiteboardFullscreen = whiteboardFullscreen;
    this.whiteboardFuncView = whiteboardFuncView;
    this.whiteboardHead = whiteboardHead;
    this.whiteboardInputGroup = whiteboardInputGroup;
    this.whiteboardLayoutContainer = whiteboardLayoutContainer;
    this.whiteboardTchName = whiteboardTchName;
    this.whiteboardTime = whiteboardTime;
    this.whiteboardTopBar = whiteboardTopBar;
    this.whiteboardVideoContainer = whiteboardVideoContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveClsClient1Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout_ attributes are ignored until the caller
    // places the view in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClsClient1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than parent. parent,
    // when given, is used only to generate matching layout params.
    View root = inflater.inflate(R.layout.activity_live_cls_client_1, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveClsClient1Binding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code with id still set.
    // For example, if whiteboardBtnCall is absent, id equals R.id.whiteboardBtnCall at the break.
    // whiteboardBtnGroup and the later ids are never looked up, and the message names only
    // whiteboardBtnCall.
    missingId: {
      id = R.id.tiwHintCameraOff;
      TextView tiwHintCameraOff = ViewBindings.findChildViewById(rootView, id);
      if (tiwHintCameraOff == null) {
        break missingId;
      }

      id = R.id.whiteboardBarrageEdit;
      // findChildViewById returns a type inferred from the variable. A view with this id but of a
      // class other than EditText fails with ClassCastException at this assignment, not with a
      // null result.
      EditText whiteboardBarrageEdit = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBarrageEdit == null) {
        break missingId;
      }

      id = R.id.whiteboardBarrageRV;
      RecyclerView whiteboardBarrageRV = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBarrageRV == null) {
        break missingId;
      }

      id = R.id.whiteboardBtnAction;
      TextView whiteboardBtnAction = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBtnAction == null) {
        break missingId;
      }

      id = R.id.whiteboardBtnBarrage;
      ImageView whiteboardBtnBarrage = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBtnBarrage == null) {
        break missingId;
      }

      id = R.id.whiteboardBtnBarrageSwitch;
      ImageView whiteboardBtnBarrageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBtnBarrageSwitch == null) {
        break missingId;
      }

      id = R.id.whiteboardBtnCall;
      ImageView whiteboardBtnCall = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBtnCall == null) {
        break missingId;
      }

      id = R.id.whiteboardBtnGroup;
      ImageView whiteboardBtnGroup = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBtnGroup == null) {
        break missingId;
      }

      id = R.id.whiteboardBtnOff;
      ImageView whiteboardBtnOff = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBtnOff == null) {
        break missingId;
      }

      id = R.id.whiteboardBtnSend;
      TextView whiteboardBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBtnSend == null) {
        break missingId;
      }

      id = R.id.whiteboardBtnSettings;
      ImageView whiteboardBtnSettings = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBtnSettings == null) {
        break missingId;
      }

      id = R.id.whiteboardFullscreen;
      // Both WhiteboardFuncView lookups rely only on their ids; the type check cannot tell them
      // apart.
      WhiteboardFuncView whiteboardFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardFullscreen == null) {
        break missingId;
      }

      id = R.id.whiteboardFuncView;
      WhiteboardFuncView whiteboardFuncView = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardFuncView == null) {
        break missingId;
      }

      id = R.id.whiteboardHead;
      ShapeableImageView whiteboardHead = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardHead == null) {
        break missingId;
      }

      id = R.id.whiteboardInputGroup;
      LinearLayoutCompat whiteboardInputGroup = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardInputGroup == null) {
        break missingId;
      }

      id = R.id.whiteboardLayoutContainer;
      ConstraintLayout whiteboardLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardLayoutContainer == null) {
        break missingId;
      }

      id = R.id.whiteboardTchName;
      TextView whiteboardTchName = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardTchName == null) {
        break missingId;
      }

      id = R.id.whiteboardTime;
      TextView whiteboardTime = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardTime == null) {
        break missingId;
      }

      id = R.id.whiteboardTopBar;
      LinearLayoutCompat whiteboardTopBar = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardTopBar == null) {
        break missingId;
      }

      id = R.id.whiteboardVideoContainer;
      LinearLayoutCompat whiteboardVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardVideoContainer == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, and the arguments follow the constructor's parameter
      // order one to one.
      return new ActivityLiveClsClient1Binding((FrameLayout) rootView, tiwHintCameraOff,
          whiteboardBarrageEdit, whiteboardBarrageRV, whiteboardBtnAction, whiteboardBtnBarrage,
          whiteboardBtnBarrageSwitch, whiteboardBtnCall, whiteboardBtnGroup, whiteboardBtnOff,
          whiteboardBtnSend, whiteboardBtnSettings, whiteboardFullscreen, whiteboardFuncView,
          whiteboardHead, whiteboardInputGroup, whiteboardLayoutContainer, whiteboardTchName,
          whiteboardTime, whiteboardTopBar, whiteboardVideoContainer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
