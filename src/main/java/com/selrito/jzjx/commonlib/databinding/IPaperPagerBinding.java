/*
 * Holds typed references to the i_paper_pager layout: a FrameLayout root with the
 * LinearLayoutCompat paperEmpty, the PagerPhotoView paperImg and the TextView paperLoading. The
 * inflate overloads inflate the layout and pass its root to bind, which resolves the three
 * children by id in that order. A binding is built only when all are found; otherwise bind throws
 * with the resource name of the first id that was not found.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.photoview.PagerPhotoView;

public final class IPaperPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayoutCompat paperEmpty;

  @NonNull
  public final PagerPhotoView paperImg;

  @NonNull
  public final TextView paperLoading;

  private IPaperPagerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayoutCompat paperEmpty,
      @NonNull PagerPhotoView paperImg, @NonNull TextView paperLoading) {
    this.rootView = rootView;
    this.paperEmpty = paperEmpty;
    this.paperImg = paperImg;
    this.paperLoading = paperLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IPaperPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IPaperPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the parent's layout parameters without adding the view, and the
    // addView just after does the adding and needs a non-null parent.
    View root = inflater.inflate(R.layout.i_paper_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IPaperPagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.paperEmpty;
      LinearLayoutCompat paperEmpty = ViewBindings.findChildViewById(rootView, id);
      if (paperEmpty == null) {
        break missingId;
      }

      id = R.id.paperImg;
      // The found view is assigned as a PagerPhotoView, so a view of another type under this id
      // fails with a ClassCastException.
      PagerPhotoView paperImg = ViewBindings.findChildViewById(rootView, id);
      if (paperImg == null) {
        break missingId;
      }

      id = R.id.paperLoading;
      TextView paperLoading = ViewBindings.findChildViewById(rootView, id);
      if (paperLoading == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to hold.
      return new IPaperPagerBinding((FrameLayout) rootView, paperEmpty, paperImg, paperLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
