/*
 * Binds the item_mine_func layout: two TextViews under a FrameLayout root, exposed as final
 * fields. inflate creates the views and passes the root to bind. bind resolves the two views by
 * id, throwing on whichever is found missing first, and then builds the binding.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemMineFuncBinding implements ViewBinding {
  /**
   * The FrameLayout that bind received; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView mineFuncContent;

  @NonNull
  public final TextView mineFuncName;

  private ItemMineFuncBinding(@NonNull FrameLayout rootView, @NonNull TextView mineFuncContent,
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
  public static ItemMineFuncBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMineFuncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself. A true attachToParent is then handled
    // by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_mine_func, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMineFuncBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is assigned ahead of each lookup, so a break reports the view that failed.
    // mineFuncContent is checked first.
    missingId: {
      id = R.id.mineFuncContent;
      TextView mineFuncContent = ViewBindings.findChildViewById(rootView, id);
      if (mineFuncContent == null) {
        break missingId;
      }

      // This lookup uses the id mine_func_name, so a failure message shows that resource name
      // rather than the field name.
      id = R.id.mine_func_name;
      TextView mineFuncName = ViewBindings.findChildViewById(rootView, id);
      if (mineFuncName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a FrameLayout.
      return new ItemMineFuncBinding((FrameLayout) rootView, mineFuncContent, mineFuncName);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
