/*
 * Binds the dialog_dial layout, rooted in a ConstraintLayout, to three TextView fields. inflate
 * produces the tree, and bind looks up the three ids in order, returning a filled instance or
 * throwing at the first miss.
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

public final class DialogDialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialBtnCancel;

  @NonNull
  public final TextView dialBtnOK;

  /**
   * Found under dialNameNumbers; the binding only holds the TextView and sets no text on it.
   */
  @NonNull
  public final TextView dialNameNumbers;

  /**
   * Private, and called only from bind once all three lookups have returned non-null views.
   */
  private DialogDialBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dialBtnCancel,
      @NonNull TextView dialBtnOK, @NonNull TextView dialNameNumbers) {
    this.rootView = rootView;
    this.dialBtnCancel = dialBtnCancel;
    this.dialBtnOK = dialBtnOK;
    this.dialNameNumbers = dialNameNumbers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params without attaching, so the returned view is the ConstraintLayout
    // root that bind casts, rather than parent.
    View root = inflater.inflate(R.layout.dialog_dial, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDialBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.dialBtnCancel;
      TextView dialBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialBtnCancel == null) {
        break missingId;
      }

      id = R.id.dialBtnOK;
      TextView dialBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (dialBtnOK == null) {
        break missingId;
      }

      id = R.id.dialNameNumbers;
      TextView dialNameNumbers = ViewBindings.findChildViewById(rootView, id);
      if (dialNameNumbers == null) {
        break missingId;
      }

      return new DialogDialBinding((ConstraintLayout) rootView, dialBtnCancel, dialBtnOK,
          dialNameNumbers);
    }
    // Example: a missing dialBtnCancel stops the block at once, so id is R.id.dialBtnCancel and
    // the message names it; later ids go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
