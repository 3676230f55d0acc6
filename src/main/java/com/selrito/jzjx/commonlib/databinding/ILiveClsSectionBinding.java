/*
 * Wraps the R.layout.i_live_cls_section view tree and exposes its two text views, liveClsAll and
 * liveClsTitle, as final fields. Callers either inflate the layout, which passes the new root to
 * bind, or hand an existing root straight to bind. bind looks up each child once, so the fields
 * can be read afterwards without further lookups.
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

public final class ILiveClsSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView liveClsAll;

  @NonNull
  public final TextView liveClsTitle;

  private ILiveClsSectionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView liveClsAll, @NonNull TextView liveClsTitle) {
    this.rootView = rootView;
    this.liveClsAll = liveClsAll;
    this.liveClsTitle = liveClsTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached; the caller must place it.
   */
  @NonNull
  public static ILiveClsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ILiveClsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params, and the
    // inflater is always told false. Attaching is done by hand below, so a true attachToParent
    // needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.i_live_cls_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ILiveClsSectionBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.liveClsAll;
      TextView liveClsAll = ViewBindings.findChildViewById(rootView, id);
      if (liveClsAll == null) {
        break missingId;
      }

      id = R.id.liveClsTitle;
      TextView liveClsTitle = ViewBindings.findChildViewById(rootView, id);
      if (liveClsTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat, so a root of another type fails here with
      // ClassCastException rather than with the missing-view error.
      return new ILiveClsSectionBinding((LinearLayoutCompat) rootView, liveClsAll, liveClsTitle);
    }
    // Reached only through a break, when id names the first absent view. For example, if
    // liveClsAll was found but liveClsTitle was not, id is R.id.liveClsTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
