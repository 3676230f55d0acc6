/*
 * Wraps the dialog_share layout, giving typed access to its root ConstraintLayout, a cancel text
 * view and five share buttons of the project's IconTextView type. Either inflate overload ends in
 * bind, which fetches the six children in a fixed order and returns a binding only when every one
 * is found. A missing child makes it throw with that id's resource name. The fields are final and
 * set once.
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
import com.selrito.jzjx.commonlib.ui.widget.IconTextView;

public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView shareBtnCancel;

  /**
   * Each share button field is an IconTextView, so the layout must declare these ids on that
   * class, or the typed assignment in bind fails.
   */
  @NonNull
  public final IconTextView shareBtnQQ;

  @NonNull
  public final IconTextView shareBtnQzone;

  @NonNull
  public final IconTextView shareBtnTimeline;

  @NonNull
  public final IconTextView shareBtnWechat;

  @NonNull
  public final IconTextView shareBtnWeibo;

  private DialogShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView shareBtnCancel, @NonNull IconTextView shareBtnQQ,
      @NonNull IconTextView shareBtnQzone, @NonNull IconTextView shareBtnTimeline,
      @NonNull IconTextView shareBtnWechat, @NonNull IconTextView shareBtnWeibo) {
    this.rootView = rootView;
    this.shareBtnCancel = shareBtnCancel;
    this.shareBtnQQ = shareBtnQQ;
    this.shareBtnQzone = shareBtnQzone;
    this.shareBtnTimeline = shareBtnTimeline;
    this.shareBtnWechat = shareBtnWechat;
    this.shareBtnWeibo = shareBtnWeibo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows the parent for layout params. The attach is done by addView below
    // and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Lookups run in field order, so a layout missing shareBtnQzone and shareBtnWeibo reports
      // shareBtnQzone.
      id = R.id.shareBtnCancel;
      TextView shareBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnCancel == null) {
        break missingId;
      }

      id = R.id.shareBtnQQ;
      IconTextView shareBtnQQ = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnQQ == null) {
        break missingId;
      }

      id = R.id.shareBtnQzone;
      IconTextView shareBtnQzone = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnQzone == null) {
        break missingId;
      }

      id = R.id.shareBtnTimeline;
      IconTextView shareBtnTimeline = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnTimeline == null) {
        break missingId;
      }

      id = R.id.shareBtnWechat;
      IconTextView shareBtnWechat = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnWechat == null) {
        break missingId;
      }

      id = R.id.shareBtnWeibo;
      // Last of the six checks; reaching the constructor means all five share buttons and the
      // cancel view were found.
      IconTextView shareBtnWeibo = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnWeibo == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException for any other root
      // type.
      return new DialogShareBinding((ConstraintLayout) rootView, shareBtnCancel, shareBtnQQ,
          shareBtnQzone, shareBtnTimeline, shareBtnWechat, shareBtnWeibo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
