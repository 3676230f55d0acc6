/*
 * Binds the d_mark_exit layout, whose root is a CardView, to two TextView fields so callers can
 * reach them without their own lookups. inflate produces the tree, and bind checks both ids before
 * building the instance.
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

public final class DMarkExitBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the view bind found under exitBtnConfirm. Because the field is typed TextView, a view of
   * an unrelated class under that id makes bind throw ClassCastException.
   */
  @NonNull
  public final TextView exitBtnConfirm;

  @NonNull
  public final TextView exitMsg;

  private DMarkExitBinding(@NonNull CardView rootView, @NonNull TextView exitBtnConfirm,
      @NonNull TextView exitMsg) {
    this.rootView = rootView;
    this.exitBtnConfirm = exitBtnConfirm;
    this.exitMsg = exitMsg;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DMarkExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DMarkExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the CardView itself as the return value, which bind
    // needs for its cast.
    View root = inflater.inflate(R.layout.d_mark_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DMarkExitBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.exitBtnConfirm;
      TextView exitBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (exitBtnConfirm == null) {
        break missingId;
      }

      id = R.id.exitMsg;
      TextView exitMsg = ViewBindings.findChildViewById(rootView, id);
      if (exitMsg == null) {
        break missingId;
      }

      return new DMarkExitBinding((CardView) rootView, exitBtnConfirm, exitMsg);
    }
    // Reached only through a break, so id names exactly the first of exitBtnConfirm and exitMsg
    // that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
