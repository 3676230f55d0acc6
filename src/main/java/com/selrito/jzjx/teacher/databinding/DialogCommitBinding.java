/*
 * Binds icon_img and label_tv of the dialog_commit layout, rooted in a ConstraintLayout. inflate
 * builds the tree and passes it to bind, which returns a binding with both views or throws, naming
 * the first absent id.
 */
package com.selrito.jzjx.teacher.databinding;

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

import com.selrito.jzjx.teacher.R;

public final class DialogCommitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final TextView labelTv;

  private DialogCommitBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImg,
      @NonNull TextView labelTv) {
    this.rootView = rootView;
    this.iconImg = iconImg;
    this.labelTv = labelTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent set to false.
   */
  @NonNull
  public static DialogCommitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_commit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommitBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // icon_img is checked before label_tv, so when both are missing only icon_img is named in the
    // exception.
    missingId: {
      id = R.id.icon_img;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.label_tv;
      TextView labelTv = ViewBindings.findChildViewById(rootView, id);
      if (labelTv == null) {
        break missingId;
      }

      // All checks have passed at this point, but the cast still requires the root to be a
      // ConstraintLayout.
      return new DialogCommitBinding((ConstraintLayout) rootView, iconImg, labelTv);
    }
    // Resolved only on failure, turning the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
