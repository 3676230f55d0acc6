/*
 * Binds the activity_hwk_preview layout to an object exposing eleven of its views as public final
 * fields: seven TextViews, two LinearLayoutCompat groups, a RecyclerView and a TitleBarView.
 * Callers either use inflate, which creates the view tree and passes its root to bind, or call
 * bind on a root they already hold. bind resolves the views one after another and builds the
 * binding only when all are present. Otherwise it throws at the first absent one, so no partly
 * filled binding exists.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityHwkPreviewBinding implements ViewBinding {
  /**
   * Private copy of the root passed to bind, typed as LinearLayoutCompat by the cast there.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView draftBtn;

  /**
   * examLayout and hwkLayout share the root's type but are separate nested views, each found by
   * its own id.
   */
  @NonNull
  public final LinearLayoutCompat examLayout;

  @NonNull
  public final TextView goPublishBtn;

  @NonNull
  public final LinearLayoutCompat hwkLayout;

  @NonNull
  public final TextView pdfBtn;

  @NonNull
  public final TextView publishBtn;

  @NonNull
  public final TextView quCount;

  @NonNull
  public final TextView quType;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TextView saveDraft;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Only bind calls this, after checking each of the eleven views for null.
   */
  private ActivityHwkPreviewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView draftBtn, @NonNull LinearLayoutCompat examLayout,
      @NonNull TextView goPublishBtn, @NonNull LinearLayoutCompat hwkLayout,
      @NonNull TextView pdfBtn, @NonNull TextView publishBtn, @NonNull TextView quCount,
      @NonNull TextView quType, @NonNull RecyclerView recycleView, @NonNull TextView saveDraft,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.draftBtn = draftBtn;
    this.examLayout = examLayout;
    this.goPublishBtn = goPublishBtn;
    this.hwkLayout = hwkLayout;
    this.pdfBtn = pdfBtn;
    this.publishBtn = publishBtn;
    this.quCount = quCount;
    this.quType = quType;
    this.recycleView = recycleView;
    this.saveDraft = saveDraft;
    this.titleBar = titleBar;
  }

  /**
   * Returns the root unchanged; every field is a view found beneath it.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root, not parent; parent only
    // lends its layout params and is added to by hand when attachToParent is true, which then
    // needs parent non-null.
    View root = inflater.inflate(R.layout.activity_hwk_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkPreviewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // With quType and titleBar both absent, the block exits after the quType lookup, so id is
    // R.id.quType and titleBar is never searched.
    missingId: {
      id = R.id.draftBtn;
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

      id = R.id.pdfBtn;
      TextView pdfBtn = ViewBindings.findChildViewById(rootView, id);
      if (pdfBtn == null) {
        break missingId;
      }

      id = R.id.publishBtn;
      TextView publishBtn = ViewBindings.findChildViewById(rootView, id);
      if (publishBtn == null) {
        break missingId;
      }

      id = R.id.quCount;
      TextView quCount = ViewBindings.findChildViewById(rootView, id);
      if (quCount == null) {
        break missingId;
      }

      id = R.id.quType;
      TextView quType = ViewBindings.findChildViewById(rootView, id);
      if (quType == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.saveDraft;
      TextView saveDraft = ViewBindings.findChildViewById(rootView, id);
      if (saveDraft == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; the root cast throws ClassCastException if the
      // layout root is of another type.
      return new ActivityHwkPreviewBinding((LinearLayoutCompat) rootView, draftBtn, examLayout,
          goPublishBtn, hwkLayout, pdfBtn, publishBtn, quCount, quType, recycleView, saveDraft,
          titleBar);
    }
    // getResourceName converts the failing id into package:id/entry text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
