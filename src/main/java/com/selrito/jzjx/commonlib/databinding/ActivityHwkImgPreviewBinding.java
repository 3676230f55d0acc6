/*
 * Binds the activity_hwk_img_preview layout to three views: the library's PhotoView, a text
 * control and a TitleBarView. Inflating goes through bind, which finds each view by id and creates
 * the binding only if all three exist. Otherwise it throws a NullPointerException carrying the
 * resource name of the first absent view.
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

public final class ActivityHwkImgPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Declared as the library's PhotoView, so the layout view with this id must be that class.
   * Otherwise the cast during bind throws ClassCastException.
   */
  @NonNull
  public final PhotoView imgPreview;

  @NonNull
  public final TextView imgPreviewBtnDel;

  @NonNull
  public final TitleBarView imgPreviewTitlebar;

  /**
   * Reachable only from bind, which guarantees all three arguments are non-null views.
   */
  private ActivityHwkImgPreviewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull PhotoView imgPreview, @NonNull TextView imgPreviewBtnDel,
      @NonNull TitleBarView imgPreviewTitlebar) {
    this.rootView = rootView;
    this.imgPreview = imgPreview;
    this.imgPreviewBtnDel = imgPreviewBtnDel;
    this.imgPreviewTitlebar = imgPreviewTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkImgPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are left unapplied until it is added to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkImgPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind must receive.
    // When requested, the root is attached by addView rather than by the inflater.
    View root = inflater.inflate(R.layout.activity_hwk_img_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkImgPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups follow field order, so a layout missing both imgPreview and imgPreviewBtnDel
      // reports imgPreview.
      id = R.id.imgPreview;
      PhotoView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.imgPreviewBtnDel;
      TextView imgPreviewBtnDel = ViewBindings.findChildViewById(rootView, id);
      if (imgPreviewBtnDel == null) {
        break missingId;
      }

      id = R.id.imgPreviewTitlebar;
      TitleBarView imgPreviewTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (imgPreviewTitlebar == null) {
        break missingId;
      }

      // All lookups succeeded. The root view is cast directly and must be a LinearLayoutCompat.
      return new ActivityHwkImgPreviewBinding((LinearLayoutCompat) rootView, imgPreview,
          imgPreviewBtnDel, imgPreviewTitlebar);
    }
    // Resolves the failing id to its package:id/name form before building the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
