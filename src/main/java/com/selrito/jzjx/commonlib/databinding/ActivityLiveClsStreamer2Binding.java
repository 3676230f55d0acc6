/*
 * Binds the views of the activity_live_cls_streamer_2 layout to typed final fields on a
 * FrameLayout root. The flow matches the streamer 1 binding: inflate builds the tree, and bind
 * resolves eighteen child ids in a fixed order before the private constructor runs. Compared with
 * that binding, this one adds a livePreview FrameLayout. It has no tiwBtnFile, tiwHintCameraOff,
 * whiteboardFullscreen or whiteboardFuncView, so a layout lacking those still binds here. A
 * missing id stops the lookups and raises a NullPointerException that names it.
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

/**
 * Every field is final and set once, so the references stay fixed for the life of the binding.
 */
public final class ActivityLiveClsStreamer2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the first id bind looks up, so a layout without it is reported as missing livePreview
   * even when other views are absent too.
   */
  @NonNull
  public final FrameLayout livePreview;

  @NonNull
  public final ImageView tiwBtnCamera;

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
   * Reached only from bind, after every lookup has returned non-null, so no field is ever assigned
   * null.
   */
  private ActivityLiveClsStreamer2Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout livePreview, @NonNull ImageView tiwBtnCamera,
      @NonNull EditText whiteboardBarrageEdit, @NonNull RecyclerView whiteboardBarrageRV,
      @NonNull TextView whiteboardBtnAction, @NonNull ImageView whiteboardBtnBarrage,
      @NonNull ImageView whiteboardBtnBarrageSwitch, @NonNull ImageView whiteboardBtnCall,
      @NonNull ImageView whiteboardBtnGroup, @NonNull ImageView whiteboardBtnOff,
      @NonNull TextView whiteboardBtnSend, @NonNull ImageView whiteboardBtnSettings,
      @NonNull ShapeableImageView whiteboardHead, @NonNull LinearLayoutCompat whiteboardInputGroup,
      @NonNull ConstraintLayout whiteboardLayoutContainer, @NonNull TextView whiteboardTchName,
      @NonNull TextView whiteboardTime, @NonNull LinearLayoutCompat whiteboardTopBar) {
    this.rootView = rootView;
    this.livePreview = livePreview;
    this.tiwBtnCamera = tiwBtnCamera;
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
    this.whiteboardHead = whiteboardHead;
    this.whiteboardInputGroup = whiteboardInputGroup;
    this.whiteboardLayoutContainer = whiteboardLayoutContainer;
    this.whiteboardTchName = whiteboardTchName;
    this.whiteboardTime = whiteboardTime;
    this.whiteboardTopBar = whiteboardTopBar;
  }

  /**
   * Returns the root given to bind, typed as FrameLayout because bind cast it on the way in.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the inflated root detached and without parent-based layout params; the caller must
   * attach it.
   */
  @NonNull
  public static ActivityLiveClsStreamer2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static ActivityLiveClsStreamer2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root rather than the parent. The parent
    // still supplies layout params for the root's layout_ attributes.
    View root = inflater.inflate(R.layout.activity_live_cls_streamer_2, parent, false);
    if (attachToParent) {
      // Adding the view here keeps it the same object that bind inspects.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can bind a tree inflated by other code, provided its root is a FrameLayout. Any other root
   * type fails at the cast with ClassCastException.
   */
  @NonNull
  public static ActivityLiveClsStreamer2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named below.
    int id;
    // Breaking out of this block skips the constructor call, so execution only reaches the error
    // path when a lookup returned null.
    missingId: {
      // Each id is written before its lookup, so id always names the lookup that just failed. For
      // example, if whiteboardBtnOff is the first absent view, id holds R.id.whiteboardBtnOff when
      // the block exits.
      id = R.id.livePreview;
      FrameLayout livePreview = ViewBindings.findChildViewById(rootView, id);
      if (livePreview == null) {
        break missingId;
      }

      id = R.id.tiwBtnCamera;
      ImageView tiwBtnCamera = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnCamera == null) {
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

      // All eighteen views were found by this point. The cast to FrameLayout is the last
      // requirement on the input.
      return new ActivityLiveClsStreamer2Binding((FrameLayout) rootView, livePreview, tiwBtnCamera,
          whiteboardBarrageEdit, whiteboardBarrageRV, whiteboardBtnAction, whiteboardBtnBarrage,
          whiteboardBtnBarrageSwitch, whiteboardBtnCall, whiteboardBtnGroup, whiteboardBtnOff,
          whiteboardBtnSend, whiteboardBtnSettings, whiteboardHead, whiteboardInputGroup,
          whiteboardLayoutContainer, whiteboardTchName, whiteboardTime, whiteboardTopBar);
    }
    // Converts the failing numeric id into its package:id/name string so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, keeps the NonNull promise of the returned binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
