/*
 * Wraps the dialog_loading layout, exposing its root ConstraintLayout, an icon ImageView and a
 * progress text view. Inflating goes through bind, which looks up both children by id and either
 * returns a binding holding both or throws naming the first absent id. The fields never change
 * after construction.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final TextView loadingTvProgress;

  private DialogLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView loadingIcon,
      @NonNull TextView loadingTvProgress) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.loadingTvProgress = loadingTvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left out of the inflate call and done by addView below, so a true flag
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.loadingIcon;
      // Looks below rootView only, so an ImageView with this id elsewhere in the window is not
      // found.
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.loadingTvProgress;
      TextView loadingTvProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingTvProgress == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new DialogLoadingBinding((ConstraintLayout) rootView, loadingIcon, loadingTvProgress);
    }
    // Resolves the failing id to its resource name so the NullPointerException message names the
    // view, such as loadingTvProgress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
