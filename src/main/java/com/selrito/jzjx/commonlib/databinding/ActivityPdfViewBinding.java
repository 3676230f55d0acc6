/*
 * Holds the activity_pdf_view layout's LinearLayoutCompat root and six child views: two
 * ConstraintLayout buttons, two ImageViews, a PDFView and a TitleBarView. The inflate overloads
 * create the tree and pass it to bind, which is the only place an instance is built. bind searches
 * the six ids one after another and stops with a NullPointerException at the first one it cannot
 * find, so every public field of a returned binding is non-null.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityPdfViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout emailBtn;

  @NonNull
  public final ImageView emailImg;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final ConstraintLayout shareBtn;

  @NonNull
  public final ImageView shareImg;

  @NonNull
  public final TitleBarView titleBar;

  private ActivityPdfViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout emailBtn, @NonNull ImageView emailImg, @NonNull PDFView pdfView,
      @NonNull ConstraintLayout shareBtn, @NonNull ImageView shareImg,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.emailBtn = emailBtn;
    this.emailImg = emailImg;
    this.pdfView = pdfView;
    this.shareBtn = shareBtn;
    this.shareImg = shareImg;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root carries no layout params from its XML until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps inflate returning the layout root itself; when attachToParent is true
    // the root is added by hand, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.activity_pdf_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfViewBinding bind(@NonNull View rootView) {
    // Shared by all six lookups; whatever value it has when the block is left is the id named in
    // the exception.
    int id;
    missingId: {
      // Lookups run in the order emailBtn, emailImg, pdfView, shareBtn, shareImg, titleBar; the
      // first miss ends the search and later ids are not checked.
      id = R.id.emailBtn;
      ConstraintLayout emailBtn = ViewBindings.findChildViewById(rootView, id);
      if (emailBtn == null) {
        break missingId;
      }

      id = R.id.emailImg;
      ImageView emailImg = ViewBindings.findChildViewById(rootView, id);
      if (emailImg == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      ConstraintLayout shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.shareImg;
      ImageView shareImg = ViewBindings.findChildViewById(rootView, id);
      if (shareImg == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Casting the root to LinearLayoutCompat assumes that is the layout's top element; anything
      // else throws ClassCastException here.
      return new ActivityPdfViewBinding((LinearLayoutCompat) rootView, emailBtn, emailImg, pdfView,
          shareBtn, shareImg, titleBar);
    }
    // Example: if both shareImg and titleBar are absent, only shareImg is reported, because the
    // break happens at its check and titleBar is never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
