/*
 * Binds R.layout.i_mine_func: a FrameLayout root holding two text views that become
 * mineFuncContent and mineFuncName. inflate feeds the new root to bind, which finds both children
 * or throws, naming the one that is missing.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class IMineFuncBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView mineFuncContent;

  /**
   * Filled from the id mine_func_name, which is spelled differently from the field, so renaming
   * either side means keeping the other in step.
   */
  @NonNull
  public final TextView mineFuncName;

  private IMineFuncBinding(@NonNull FrameLayout rootView, @NonNull TextView mineFuncContent,
      @NonNull TextView mineFuncName) {
    this.rootView = rootView;
    this.mineFuncContent = mineFuncContent;
    this.mineFuncName = mineFuncName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IMineFuncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IMineFuncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only reads layout params from parent; attaching is done by addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.i_mine_func, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IMineFuncBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.mineFuncContent;
      TextView mineFuncContent = ViewBindings.findChildViewById(rootView, id);
      if (mineFuncContent == null) {
        break missingId;
      }

      // Checked only once mineFuncContent was found, so if both views are absent the error names
      // mineFuncContent.
      id = R.id.mine_func_name;
      TextView mineFuncName = ViewBindings.findChildViewById(rootView, id);
      if (mineFuncName == null) {
        break missingId;
      }

      // Cast to FrameLayout; a root of a different type throws ClassCastException here instead of
      // the missing-view NPE.
      return new IMineFuncBinding((FrameLayout) rootView, mineFuncContent, mineFuncName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
