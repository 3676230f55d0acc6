/*
 * Binds the message detail screen, a LinearLayoutCompat holding a TextView for content and a title
 * bar. Callers get an instance from inflate, which inflates activity_msg_detail and calls bind, or
 * from bind on a root they already hold. bind throws when either view is absent.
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
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityMsgDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView msgDetailContent;

  @NonNull
  public final TitleBarView msgDetailTitelbar;

  private ActivityMsgDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView msgDetailContent, @NonNull TitleBarView msgDetailTitelbar) {
    this.rootView = rootView;
    this.msgDetailContent = msgDetailContent;
    this.msgDetailTitelbar = msgDetailTitelbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMsgDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMsgDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the root is added to parent afterwards, so parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.activity_msg_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMsgDetailBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported below.
    int id;
    // Only two views are checked, content first and then the title bar, so a layout missing both
    // reports msgDetailContent.
    missingId: {
      id = R.id.msgDetailContent;
      TextView msgDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (msgDetailContent == null) {
        break missingId;
      }

      // The title bar is looked up through R.id.msgDetailTitelbar, so that ID must keep this exact
      // spelling in the layout for this reference to compile.
      id = R.id.msgDetailTitelbar;
      TitleBarView msgDetailTitelbar = ViewBindings.findChildViewById(rootView, id);
      if (msgDetailTitelbar == null) {
        break missingId;
      }

      return new ActivityMsgDetailBinding((LinearLayoutCompat) rootView, msgDetailContent,
          msgDetailTitelbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
