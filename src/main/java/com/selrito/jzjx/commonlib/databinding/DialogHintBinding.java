/*
 * Connects the dialog_hint layout, rooted in a ConstraintLayout, to three TextViews held as final
 * fields. The inflate overloads create the tree and delegate to bind, and bind checks the three
 * ids in order before calling the private constructor. A missing id raises a NullPointerException
 * that names it, so a returned binding always has all three views.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DialogHintBinding implements ViewBinding {
  /**
   * Top view of the layout, typed as ConstraintLayout to match getRoot and the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView hintBtnCancel;

  @NonNull
  public final TextView hintBtnOK;

  @NonNull
  public final TextView hintText;

  private DialogHintBinding(@NonNull ConstraintLayout rootView, @NonNull TextView hintBtnCancel,
      @NonNull TextView hintBtnOK, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.hintBtnCancel = hintBtnCancel;
    this.hintBtnOK = hintBtnOK;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the result is the layout root; when attachToParent is true the root
    // is added by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHintBinding bind(@NonNull View rootView) {
    // After a break this still holds the id whose lookup returned null.
    int id;
    missingId: {
      id = R.id.hintBtnCancel;
      TextView hintBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (hintBtnCancel == null) {
        break missingId;
      }

      id = R.id.hintBtnOK;
      TextView hintBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (hintBtnOK == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // Works only when the layout's root element is a ConstraintLayout; otherwise the cast
      // throws.
      return new DialogHintBinding((ConstraintLayout) rootView, hintBtnCancel, hintBtnOK, hintText);
    }
    // Example: if only hintText is absent, both button lookups succeed, the third check breaks,
    // and the message names hintText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
