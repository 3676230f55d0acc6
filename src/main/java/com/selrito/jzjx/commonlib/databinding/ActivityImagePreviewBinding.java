/*
 * Turns the activity_image_preview layout into typed references: a LinearLayoutCompat root, a
 * PhotoView, a TextView and a TitleBarView. Callers either inflate through one of the two inflate
 * methods, which both end in bind, or call bind on a view tree they already hold. bind checks each
 * id in turn and throws on the first one missing, so construction happens only with all three
 * views.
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
import com.selrito.jzjx.commonlib.ui.photoview.PhotoView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityImagePreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final PhotoView imgPreview;

  @NonNull
  public final TextView imgPreviewBtnSave;

  @NonNull
  public final TitleBarView imgPreviewTitlebar;

  private ActivityImagePreviewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull PhotoView imgPreview, @NonNull TextView imgPreviewBtnSave,
      @NonNull TitleBarView imgPreviewTitlebar) {
    this.rootView = rootView;
    this.imgPreview = imgPreview;
    this.imgPreviewBtnSave = imgPreviewBtnSave;
    this.imgPreviewTitlebar = imgPreviewTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, and the
    // view stays unattached until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below instead of by the inflater, so bind always receives the
    // layout's own root and never the parent.
    View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the exception after the block reports the lookup that failed.
    int id;
    missingId: {
      id = R.id.imgPreview;
      PhotoView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.imgPreviewBtnSave;
      TextView imgPreviewBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (imgPreviewBtnSave == null) {
        break missingId;
      }

      id = R.id.imgPreviewTitlebar;
      TitleBarView imgPreviewTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (imgPreviewTitlebar == null) {
        break missingId;
      }

      // Needs the layout's root to be a LinearLayoutCompat; another root type fails the cast.
      return new ActivityImagePreviewBinding((LinearLayoutCompat) rootView, imgPreview,
          imgPreviewBtnSave, imgPreviewTitlebar);
    }
    // Example: with imgPreview present but imgPreviewBtnSave absent, the block breaks at the
    // second check, imgPreviewTitlebar is never looked up, and the message names
    // imgPreviewBtnSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
