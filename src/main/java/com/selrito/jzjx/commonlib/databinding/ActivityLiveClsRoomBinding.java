/*
 * Connects the activity_live_cls_room layout to typed view references: inflate creates the tree,
 * bind finds twenty-one child views by ID beneath the root, and the private constructor keeps them
 * in public final fields along with the FrameLayout root. Nine IDs use the room prefix and twelve
 * the whiteboard prefix, the latter being the same R.id constants other bindings in this package
 * look up. Lookups follow a fixed order, and the first one that returns null ends binding with a
 * NullPointerException naming that ID, so a finished instance always holds every view.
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
 * Stores only references into one inflated tree; nothing is reassigned after construction.
 */
public final class ActivityLiveClsRoomBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed FrameLayout because bind casts the root view to that class,
   * throwing ClassCastException when the layout's top element is something else.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * All public fields are guaranteed non-null, because the constructor is called only after every
   * lookup in bind succeeded.
   */
  @NonNull
  public final TextView roomBtnAction;

  @NonNull
  public final ImageView roomBtnCall;

  @NonNull
  public final ImageView roomBtnCamera;

  @NonNull
  public final ImageView roomBtnExit;

  @NonNull
  public final ImageView roomBtnFile;

  @NonNull
  public final ImageView roomBtnGroup;

  @NonNull
  public final ImageView roomBtnSettings;

  @NonNull
  public final FrameLayout roomMainContainer;

  @NonNull
  public final LinearLayoutCompat roomPreviewContainer;

  @NonNull
  public final EditText whiteboardBarrageEdit;

  @NonNull
  public final RecyclerView whiteboardBarrageRV;

  @NonNull
  public final ImageView whiteboardBtnBarrage;

  @NonNull
  public final ImageView whiteboardBtnBarrageSwitch;

  @NonNull
  public final TextView whiteboardBtnSend;

  /**
   * Typed as WhiteboardFuncView, a widget of this library, so the layout must use that class, or a
   * subclass, for the view with this ID.
   */
  @NonNull
  public final WhiteboardFuncView whiteboardFullscreen;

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
   * Only bind calls this, and by then every argument has been found; the body does nothing but
   * copy references.
   */
  private ActivityLiveClsRoomBinding(@NonNull FrameLayout rootView,
      @NonNull TextView roomBtnAction, @NonNull ImageView roomBtnCall,
      @NonNull ImageView roomBtnCamera, @NonNull ImageView roomBtnExit,
      @NonNull ImageView roomBtnFile, @NonNull ImageView roomBtnGroup,
      @NonNull ImageView roomBtnSettings, @NonNull FrameLayout roomMainContainer,
      @NonNull LinearLayoutCompat roomPreviewContainer, @NonNull EditText whiteboardBarrageEdit,
      @NonNull RecyclerView whiteboardBarrageRV, @NonNull ImageView whiteboardBtnBarrage,
      @NonNull ImageView whiteboardBtnBarrageSwitch, @NonNull TextView whiteboardBtnSend,
      @NonNull WhiteboardFuncView whiteboardFullscreen, @NonNull ShapeableImageView whiteboardHead,
      @NonNull LinearLayoutCompat whiteboardInputGroup,
      @NonNull ConstraintLayout whiteboardLayoutContainer, @NonNull TextView whiteboardTchName,
      @NonNull TextView whiteboardTime, @NonNull LinearLayoutCompat whiteboardTopBar) {
    this.rootView = rootView;
    this.roomBtnAction = roomBtnAction;
    this.roomBtnCall = roomBtnCall;
    this.roomBtnCamera = roomBtnCamera;
    this.roomBtnExit = roomBtnExit;
    this.roomBtnFile = roomBtnFile;
    this.roomBtnGroup = roomBtnGroup;
    this.roomBtnSettings = roomBtnSettings;
    this.roomMainContainer = roomMainContainer;
    this.roomPreviewContainer = roomPreviewContainer;
    this.whiteboardBarrageEdit = whiteboardBarrageEdit;
    this.whiteboardBarrageRV = whiteboardBarrageRV;
    this.whiteboardBtnBarrage = whiteboardBtnBarrage;
    this.whiteboardBtnBarrageSwitch = whiteboardBtnBarrageSwitch;
    this.whiteboardBtnSend = whiteboardBtnSend;
    this.whiteboardFullscreen = whiteboardFullscreen;
    this.whiteboardHead = whiteboardHead;
    this.whiteboardInputGroup = whiteboardInputGroup;
    this.whiteboardLayoutContainer = whiteboardLayoutContainer;
    this.whiteboardTchName = whiteboardTchName;
    this.whiteboardTime = whiteboardTime;
    this.whiteboardTopBar = whiteboardTopBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Hands back the reference kept at construction, the same view bind was given.
    return rootView;
  }

  @NonNull
  public static ActivityLiveClsRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is neither attached nor given a container's layout
    // params; the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClsRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params, and attaching by hand
    // below keeps root pointing at the layout's top view rather than at parent.
    View root = inflater.inflate(R.layout.activity_live_cls_room, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, before any
      // lookup.
      parent.addView(root);
    }
    // Called after attaching, so a failed lookup leaves root already added to parent when the
    // exception propagates.
    return bind(root);
  }

  @NonNull
  public static ActivityLiveClsRoomBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view ID so a missing one can be reported by name.
    int id;
    // Any null lookup jumps past the end of this block to the error path; success returns inside
    // it, so the lines after it run only when something is missing.
    missingId: {
      id = R.id.roomBtnAction;
      // findChildViewById looks through the views under rootView and yields null when the ID is
      // absent; assigning to TextView adds an unchecked cast, so a different widget class under
      // this ID throws ClassCastException.
      TextView roomBtnAction = ViewBindings.findChildViewById(rootView, id);
      if (roomBtnAction == null) {
        break missingId;
      }

      id = R.id.roomBtnCall;
      ImageView roomBtnCall = ViewBindings.findChildViewById(rootView, id);
      if (roomBtnCall == null) {
        break missingId;
      }

      id = R.id.roomBtnCamera;
      ImageView roomBtnCamera = ViewBindings.findChildViewById(rootView, id);
      if (roomBtnCamera == null) {
        break missingId;
      }

      id = R.id.roomBtnExit;
      ImageView roomBtnExit = ViewBindings.findChildViewById(rootView, id);
      if (roomBtnExit == null) {
        break missingId;
      }

      id = R.id.roomBtnFile;
      ImageView roomBtnFile = ViewBindings.findChildViewById(rootView, id);
      if (roomBtnFile == null) {
        break missingId;
      }

      id = R.id.roomBtnGroup;
      ImageView roomBtnGroup = ViewBindings.findChildViewById(rootView, id);
      if (roomBtnGroup == null) {
        break missingId;
      }

      id = R.id.roomBtnSettings;
      ImageView roomBtnSettings = ViewBindings.findChildViewById(rootView, id);
      if (roomBtnSettings == null) {
        break missingId;
      }

      id = R.id.roomMainContainer;
      FrameLayout roomMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (roomMainContainer == null) {
        break missingId;
      }

      id = R.id.roomPreviewContainer;
      LinearLayoutCompat roomPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (roomPreviewContainer == null) {
        break missingId;
      }

      // From here the whiteboard IDs are looked up; they are shared constants, so this layout must
      // declare each of them itself for bind to succeed.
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

      id = R.id.whiteboardBtnSend;
      TextView whiteboardBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardBtnSend == null) {
        break missingId;
      }

      // Succeeds only if the view found is a WhiteboardFuncView; any other class under this ID
      // makes the assignment throw ClassCastException.
      id = R.id.whiteboardFullscreen;
      WhiteboardFuncView whiteboardFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardFullscreen == null) {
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

      // Final lookup; block order determines which ID is named when more than one is missing.
      id = R.id.whiteboardTopBar;
      LinearLayoutCompat whiteboardTopBar = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardTopBar == null) {
        break missingId;
      }

      // Runs only after all twenty-one views were found; the cast requires a FrameLayout at the
      // top of the layout.
      return new ActivityLiveClsRoomBinding((FrameLayout) rootView, roomBtnAction, roomBtnCall,
          roomBtnCamera, roomBtnExit, roomBtnFile, roomBtnGroup, roomBtnSettings, roomMainContainer,
          roomPreviewContainer, whiteboardBarrageEdit, whiteboardBarrageRV, whiteboardBtnBarrage,
          whiteboardBtnBarrageSwitch, whiteboardBtnSend, whiteboardFullscreen, whiteboardHead,
          whiteboardInputGroup, whiteboardLayoutContainer, whiteboardTchName, whiteboardTime,
          whiteboardTopBar);
    }
    // Example: if roomBtnCamera is missing, lookups stop after roomBtnCall, id still equals
    // R.id.roomBtnCamera, and getResourceName gives its package:id/roomBtnCamera name for the
    // message; nothing after it is checked.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception replaces a null return, so callers never get an object with unbound fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
