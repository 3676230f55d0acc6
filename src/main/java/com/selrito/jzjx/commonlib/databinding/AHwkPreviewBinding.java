/*
 * Holds typed references to the views of the a_hwk_preview layout. Its LinearLayoutCompat root
 * contains a TitleBarView, a StateRecyclerView, two LinearLayoutCompat sections and seven
 * TextViews. Both inflate methods inflate the layout and hand the root to bind. bind resolves each
 * of the eleven children by id and builds the instance only when all are present; otherwise it
 * throws with the name of the first missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.StateRecyclerView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class AHwkPreviewBinding implements ViewBinding {
  /**
   * The root is exposed only through getRoot, typed as the layout's LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView draftBtn;

  /**
   * examLayout and hwkLayout are bound as fields in their own right. Because findChildViewById
   * searches the whole subtree, any id nested inside one of these sections is still found from the
   * root.
   */
  @NonNull
  public final LinearLayoutCompat examLayout;

  @NonNull
  public final TextView goPublishBtn;

  @NonNull
  public final LinearLayoutCompat hwkLayout;

  @NonNull
  public final StateRecyclerView hwkPreviewRV;

  @NonNull
  public final TitleBarView hwkPreviewTitleBar;

  @NonNull
  public final TextView pdfBtn;

  @NonNull
  public final TextView previewScore;

  @NonNull
  public final TextView previewType;

  @NonNull
  public final TextView publishBtn;

  @NonNull
  public final TextView saveDraft;

  /**
   * The constructor is private, so only bind, after checking every view for null, can produce an
   * instance.
   */
  private AHwkPreviewBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView draftBtn,
      @NonNull LinearLayoutCompat examLayout, @NonNull TextView goPublishBtn,
      @NonNull LinearLayoutCompat hwkLayout, @NonNull StateRecyclerView hwkPreviewRV,
      @NonNull TitleBarView hwkPreviewTitleBar, @NonNull TextView pdfBtn,
      @NonNull TextView previewScore, @NonNull TextView previewType, @NonNull TextView publishBtn,
      @NonNull TextView saveDraft) {
    this.rootView = rootView;
    this.draftBtn = draftBtn;
    this.examLayout = examLayout;
    this.goPublishBtn = goPublishBtn;
    this.hwkLayout = hwkLayout;
    this.hwkPreviewRV = hwkPreviewRV;
    this.hwkPreviewTitleBar = hwkPreviewTitleBar;
    this.pdfBtn = pdfBtn;
    this.previewScore = previewScore;
    this.previewType = previewType;
    this.publishBtn = publishBtn;
    this.saveDraft = saveDraft;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AHwkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout params are not applied until the caller attaches
    // the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the parent only supplies LayoutParams. The addView
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.a_hwk_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups go in alphabetical field order, from draftBtn to saveDraft, and the first null
      // ends the block. For example, if pdfBtn and publishBtn were both absent, the exception
      // would name pdfBtn.
      id = R.id.draftBtn;
      // A null result means no view below rootView carries this id; rootView itself is never
      // checked.
      TextView draftBtn = ViewBindings.findChildViewById(rootView, id);
      if (draftBtn == null) {
        break missingId;
      }

      id = R.id.examLayout;
      LinearLayoutCompat examLayout = ViewBindings.findChildViewById(rootView, id);
      if (examLayout == null) {
        break missingId;
      }

      id = R.id.goPublishBtn;
      TextView goPublishBtn = ViewBindings.findChildViewById(rootView, id);
      if (goPublishBtn == null) {
        break missingId;
      }

      id = R.id.hwkLayout;
      LinearLayoutCompat hwkLayout = ViewBindings.findChildViewById(rootView, id);
      if (hwkLayout == null) {
        break missingId;
      }

      id = R.id.hwkPreviewRV;
      StateRecyclerView hwkPreviewRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkPreviewRV == null) {
        break missingId;
      }

      id = R.id.hwkPreviewTitleBar;
      TitleBarView hwkPreviewTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (hwkPreviewTitleBar == null) {
        break missingId;
      }

      id = R.id.pdfBtn;
      TextView pdfBtn = ViewBindings.findChildViewById(rootView, id);
      if (pdfBtn == null) {
        break missingId;
      }

      id = R.id.previewScore;
      TextView previewScore = ViewBindings.findChildViewById(rootView, id);
      if (previewScore == null) {
        break missingId;
      }

      id = R.id.previewType;
      TextView previewType = ViewBindings.findChildViewById(rootView, id);
      if (previewType == null) {
        break missingId;
      }

      id = R.id.publishBtn;
      TextView publishBtn = ViewBindings.findChildViewById(rootView, id);
      if (publishBtn == null) {
        break missingId;
      }

      id = R.id.saveDraft;
      TextView saveDraft = ViewBindings.findChildViewById(rootView, id);
      if (saveDraft == null) {
        break missingId;
      }

      // All eleven views were found by this point. The cast requires the layout root to be a
      // LinearLayoutCompat, or it throws ClassCastException.
      return new AHwkPreviewBinding((LinearLayoutCompat) rootView, draftBtn, examLayout,
          goPublishBtn, hwkLayout, hwkPreviewRV, hwkPreviewTitleBar, pdfBtn, previewScore,
          previewType, publishBtn, saveDraft);
    }
    // id still holds the value from the failed lookup, and getResourceName turns it into a
    // "package:id/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
