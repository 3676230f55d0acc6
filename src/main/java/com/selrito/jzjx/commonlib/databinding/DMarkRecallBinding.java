/*
 * Binds the d_mark_recall layout, with a CardView root, to three TextView fields. inflate turns
 * the layout into views, and bind resolves all three ids before the private constructor runs, so a
 * returned instance never holds a null field.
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

public final class DMarkRecallBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView recallBtnConfirm;

  @NonNull
  public final TextView recallContent;

  @NonNull
  public final TextView recallTitle;

  /**
   * Private; bind is its only caller and passes views it has already checked for null.
   */
  private DMarkRecallBinding(@NonNull CardView rootView, @NonNull TextView recallBtnConfirm,
      @NonNull TextView recallContent, @NonNull TextView recallTitle) {
    this.rootView = rootView;
    this.recallBtnConfirm = recallBtnConfirm;
    this.recallContent = recallContent;
    this.recallTitle = recallTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DMarkRecallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DMarkRecallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the CardView root itself. With true it would
    // return parent, and bind's cast would then apply to parent.
    View root = inflater.inflate(R.layout.d_mark_recall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DMarkRecallBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.recallBtnConfirm;
      TextView recallBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (recallBtnConfirm == null) {
        break missingId;
      }

      id = R.id.recallContent;
      TextView recallContent = ViewBindings.findChildViewById(rootView, id);
      if (recallContent == null) {
        break missingId;
      }

      id = R.id.recallTitle;
      TextView recallTitle = ViewBindings.findChildViewById(rootView, id);
      if (recallTitle == null) {
        break missingId;
      }

      // The cast assumes d_mark_recall has a CardView as its root element; a different root type
      // throws ClassCastException.
      return new DMarkRecallBinding((CardView) rootView, recallBtnConfirm, recallContent,
          recallTitle);
    }
    // If recallContent is missing, id was last set to R.id.recallContent and the message names it;
    // recallTitle is then never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
