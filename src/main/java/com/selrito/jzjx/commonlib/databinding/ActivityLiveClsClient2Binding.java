/*
 * Connects the activity_live_cls_client_2 layout to typed view references: inflate builds the view
 * tree, bind looks up nineteen child views by ID under the root, and the private constructor
 * stores them in public final fields next to the FrameLayout root. Callers either use inflate,
 * which ends in bind, or call bind on a tree they inflated themselves. Lookups run in a fixed
 * order and stop at the first absent ID, which becomes a NullPointerException naming that
 * resource. An instance therefore exists only when every view was found.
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
 * Holds no state beyond the view references; each field is set once in the constructor and never
 * reassigned, so an instance stays tied to the single tree it was bound to.
 */
public final class ActivityLiveClsClient2Binding implements ViewBinding {
  /**
   * Top of the inflated tree, exposed through getRoot; it is typed FrameLayout because bind casts
   * the root to that class, which throws ClassCastException if the layout's top element is
   * anything else.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field here is non-null for the life of the object, since bind reaches the
   * constructor only after each lookup returned a view.
   */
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
  public final FrameLayout whiteboardPreview;

  @NonNull
  public final FrameLayout whiteboardPreviewLinkMic;

  @NonNull
  public final TextView whiteboardTchName;

  @NonNull
  public final TextView whiteboardTime;

  @NonNull
  public final LinearLayoutCompat whiteboardTopBar;

  @NonNull
  public final LinearLayoutCompat whiteboardVideoContainer;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * constructor itself just copies references and does no checks.
   */
  private ActivityLiveClsClient2Binding(@NonNull FrameLayout rootView,
      @NonNull EditText whiteboardBarrageEdit, @NonNull RecyclerView whiteboardBarrageRV,
      @NonNull TextView whiteboardBtnAction, @NonNull ImageView whiteboardBtnBarrage,
      @NonNull ImageView whiteboardBtnBarrageSwitch, @NonNull ImageView whiteboardBtnCall,
      @NonNull ImageView whiteboardBtnGroup, @NonNull ImageView whiteboardBtnOff,
      @NonNull TextView whiteboardBtnSend, @NonNull ImageView whiteboardBtnSettings,
      @NonNull ShapeableImageView whiteboardHead,
      @NonNull LinearLayoutCompat whiteboardInputGroup,
      @NonNull ConstraintLayout whiteboardLayoutContainer, @NonNull FrameLayout whiteboardPreview,
      @NonNull FrameLayout whiteboardPreviewLinkMic, @NonNull TextView whiteboardTchName,
      @NonNull TextView whiteboardTime, @NonNull LinearLayoutCompat whiteboardTopBar,
      @NonNull LinearLayoutCompat whiteboardVideoContainer) {
    this.rootView = rootView;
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
    this.whiteboardPreview = whiteboardPreview;
    this.whiteboardPreviewLinkMic = whiteboardPreviewLinkMic;
    this.whiteboardTchName = whiteboardTchName;
    this.whiteboardTime = whiteboardTime;
    this.whiteboardTopBar = whiteboardTopBar;
    this.whiteboardVideoContainer = whiteboardVideoContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the stored reference rather than searching again, so it is the same object that bind
    // received.
    return rootView;
  }

  @NonNull
  public static ActivityLiveClsClient2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from any container and is
    // left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClsClient2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true: the inflater still uses parent to
    // build the root's layout params, and attaching separately below keeps the returned view as
    // the layout's own root instead of the parent.
    View root = inflater.inflate(R.layout.activity_live_cls_client_2, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this line
      // throws NullPointerException before bind runs.
      parent.addView(root);
    }
    // Binding runs after attaching, so if a view is missing the exception is thrown while the root
    // is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLiveClsClient2Binding bind(@NonNull View rootView) {
    // id always holds the last looked-up view ID so a missing one can be reported by name.
    int id;
    // Labeled block used as a single exit: a failed lookup breaks out to the error code after the
    // block, while full success returns from inside it, so the code after the block runs only on
    // failure.
    missingId: {
      id = R.id.whiteboardBarrageEdit;
      // findChildViewById searches the descendants of rootView and returns null when none carries
      // the ID; the result is assigned to the declared type without a check, so a view of another
      // class under this ID throws ClassCastException.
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

      id = R.id.whiteboardPreview;
      FrameLayout whiteboardPreview = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardPreview == null) {
        break missingId;
      }

      id = R.id.whiteboardPreviewLinkMic;
      FrameLayout whiteboardPreviewLinkMic = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardPreviewLinkMic == null) {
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

      // Last lookup in the chain; the order of these blocks decides which ID is reported when
      // several are missing.
      id = R.id.whiteboardVideoContainer;
      LinearLayoutCompat whiteboardVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardVideoContainer == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast assumes the layout's top
      // element is a FrameLayout.
      return new ActivityLiveClsClient2Binding((FrameLayout) rootView, whiteboardBarrageEdit,
          whiteboardBarrageRV, whiteboardBtnAction, whiteboardBtnBarrage,
          whiteboardBtnBarrageSwitch, whiteboardBtnCall, whiteboardBtnGroup, whiteboardBtnOff,
          whiteboardBtnSend, whiteboardBtnSettings, whiteboardHead, whiteboardInputGroup,
          whiteboardLayoutContainer, whiteboardPreview, whiteboardPreviewLinkMic,
          whiteboardTchName, whiteboardTime, whiteboardTopBar, whiteboardVideoContainer);
    }
    // Example: if whiteboardHead is absent, the ten lookups before it have succeeded, id still
    // equals R.id.whiteboardHead, and getResourceName turns it into the package:id/whiteboardHead
    // form for the message; later views are never looked up, so only the first missing ID is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller can receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
