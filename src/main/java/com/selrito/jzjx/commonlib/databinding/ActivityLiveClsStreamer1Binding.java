/*
 * Binds the views of the activity_live_cls_streamer_1 layout to typed final fields, so callers
 * reach them without repeated lookups. Either inflate overload builds the view tree and passes its
 * root to bind. bind looks up twenty-one child ids in a fixed order and calls the private
 * constructor only after every lookup succeeds. The first id that is absent ends the lookup with a
 * NullPointerException naming it, so no partial binding is ever returned. An instance holds
 * nothing but these references, and getRoot returns the top FrameLayout.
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

/**
 * Every public field is final and set once in the constructor, so a binding never points at a
 * different view after it is created.
 */
public final class ActivityLiveClsStreamer1Binding implements ViewBinding {
  /**
   * The inflated layout root, kept private and reached only through getRoot with its FrameLayout
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView tiwBtnCamera;

  @NonNull
  public final ImageView tiwBtnFile;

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
   * This field and whiteboardFuncView share the WhiteboardFuncView type but come from two separate
   * ids, so each is looked up and checked on its own.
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

  /**
   * The constructor is private, so bind is the only way to create a binding. bind calls it only
   * after all twenty-one lookups returned non-null, which is what backs the NonNull marks on the
   * fields.
   */
  private ActivityLiveClsStreamer1Binding(@NonNull FrameLayout rootView,
      @NonNull ImageView tiwBtnCamera, @NonNull ImageView tiwBtnFile,
      @NonNull TextView tiwHintCameraOff, @NonNull EditText whiteboardBarrageEdit,
      @NonNull RecyclerView whiteboardBarrageRV, @NonNull TextView whiteboardBtnAction,
      @NonNull ImageView whiteboardBtnBarrage, @NonNull ImageView whiteboardBtnBarrageSwitch,
      @NonNull ImageView whiteboardBtnCall, @NonNull ImageView whiteboardBtnGroup,
      @NonNull ImageView whiteboardBtnOff, @NonNull TextView whiteboardBtnSend,
      @NonNull ImageView whiteboardBtnSettings, @NonNull WhiteboardFuncView whiteboardFullscreen,
      @NonNull WhiteboardFuncView whiteboardFuncView, @NonNull ShapeableImageView whiteboardHead,
      @NonNull LinearLayoutCompat whiteboardInputGroup,
      @NonNull ConstraintLayout whiteboardLayoutContainer, @NonNull TextView whiteboardTchName,
      @NonNull TextView whiteboardTime, @NonNull LinearLayoutCompat whiteboardTopBar) {
    this.rootView = rootView;
    this.tiwBtnCamera = tiwBtnCamera;
    this.tiwBtnFile = tiwBtnFile;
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
  }

  /**
   * Returns the same view that was passed to bind, already narrowed to FrameLayout by the cast
   * made there.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes get no parent to build layout params from, and
   * the view is left detached for the caller to place.
   */
  @NonNull
  public static ActivityLiveClsStreamer1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent with a null parent throws a NullPointerException at addView.
   */
  @NonNull
  public static ActivityLiveClsStreamer1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params can be generated from it. attachToRoot stays
    // false so inflate returns the layout root itself rather than the parent, and bind needs that
    // root.
    View root = inflater.inflate(R.layout.activity_live_cls_streamer_1, parent, false);
    if (attachToParent) {
      // Attaching after inflation adds the same object that is then handed to bind.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view tree inflated elsewhere, as long as its root is a FrameLayout that holds
   * every required id.
   */
  @NonNull
  public static ActivityLiveClsStreamer1Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named below.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return, landing on the error
    // path with id still holding the id that failed.
    missingId: {
      // Each id is stored before its lookup, so the error names exactly the missing view. Lookups
      // stop at the first miss, so if tiwBtnFile and whiteboardTime are both absent, only
      // tiwBtnFile is reported.
      id = R.id.tiwBtnCamera;
      // findChildViewById searches below rootView and yields null when no descendant has the id.
      ImageView tiwBtnCamera = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnCamera == null) {
        break missingId;
      }

      id = R.id.tiwBtnFile;
      ImageView tiwBtnFile = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnFile == null) {
        break missingId;
      }

      id = R.id.tiwHintCameraOff;
      TextView tiwHintCameraOff = ViewBindings.findChildViewById(rootView, id);
      if (tiwHintCameraOff == null) {
        break missingId;
      }

      id = R.id.whiteboardBarrageEdit;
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

      // The cast throws ClassCastException if the root is not a FrameLayout, for example when bind
      // is given an inner view instead of the layout root.
      return new ActivityLiveClsStreamer1Binding((FrameLayout) rootView, tiwBtnCamera, tiwBtnFile,
          tiwHintCameraOff, whiteboardBarrageEdit, whiteboardBarrageRV, whiteboardBtnAction,
          whiteboardBtnBarrage, whiteboardBtnBarrageSwitch, whiteboardBtnCall, whiteboardBtnGroup,
          whiteboardBtnOff, whiteboardBtnSend, whiteboardBtnSettings, whiteboardFullscreen,
          whiteboardFuncView, whiteboardHead, whiteboardInputGroup, whiteboardLayoutContainer,
          whiteboardTchName, whiteboardTime, whiteboardTopBar);
    }
    // getResourceName turns the numeric id into its readable package:id/name form, so the message
    // ends in id/whiteboardBtnCall when that button is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is raised instead of returning null, so callers never hold a binding
    // with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
