/*
 * Binds the d_mark_next layout, whose root is a CardView, to three TextView fields. All
 * construction goes through bind, which looks the ids up in a fixed order and throws on the first
 * missing one, so no field is ever null.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DMarkNextBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOK;

  /**
   * Uses the same R.id.exitMsg constant as d_mark_exit; bind only searches below this binding's
   * own root.
   */
  @NonNull
  public final TextView exitMsg;

  private DMarkNextBinding(@NonNull CardView rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOK, @NonNull TextView exitMsg) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOK = btnOK;
    this.exitMsg = exitMsg;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DMarkNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DMarkNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, while attachToRoot false keeps the returned view as the
    // CardView root for bind to cast.
    View root = inflater.inflate(R.layout.d_mark_next, parent, false);
    // When attaching, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DMarkNextBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.exitMsg;
      TextView exitMsg = ViewBindings.findChildViewById(rootView, id);
      if (exitMsg == null) {
        break missingId;
      }

      return new DMarkNextBinding((CardView) rootView, btnCancel, btnOK, exitMsg);
    }
    // Example: btnCancel is found and btnOK is absent, so id holds R.id.btnOK. The
    // NullPointerException then names btnOK, and exitMsg is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
