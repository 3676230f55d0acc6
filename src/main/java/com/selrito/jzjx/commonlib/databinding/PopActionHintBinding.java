/*
 * Binds the pop_action_hint layout, a FrameLayout root with an ImageView popHintClose and a
 * TextView popHintContent. inflate creates the tree and passes its root to bind, which finds both
 * children in order and throws a NullPointerException naming the first absent id. Callers use the
 * fields to set the hint text and react to the close image.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class PopActionHintBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView popHintClose;

  @NonNull
  public final TextView popHintContent;

  private PopActionHintBinding(@NonNull FrameLayout rootView, @NonNull ImageView popHintClose,
      @NonNull TextView popHintContent) {
    this.rootView = rootView;
    this.popHintClose = popHintClose;
    this.popHintContent = popHintContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopActionHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopActionHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached so bind gets this layout's own root; parent only shapes its
    // layout params.
    View root = inflater.inflate(R.layout.pop_action_hint, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopActionHintBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // popHintClose is searched first, so if both views are missing the message names popHintClose.
    missingId: {
      id = R.id.popHintClose;
      ImageView popHintClose = ViewBindings.findChildViewById(rootView, id);
      if (popHintClose == null) {
        break missingId;
      }

      id = R.id.popHintContent;
      // Reached only when popHintClose was found; if this lookup fails, id is R.id.popHintContent
      // at the break.
      TextView popHintContent = ViewBindings.findChildViewById(rootView, id);
      if (popHintContent == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout, otherwise ClassCastException.
      return new PopActionHintBinding((FrameLayout) rootView, popHintClose, popHintContent);
    }
    // id identifies the failed lookup, so getResourceName yields that view's name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
