/*
 * Binds the w_mark_container layout, a ConstraintLayout root holding a ViewPager2 markPager and a
 * ComposeView workbenchCompose. inflate builds the tree and hands it to bind, which finds the
 * pager first and then the compose view, throwing a NullPointerException that names the first
 * missing id. Callers use the fields to attach a pager adapter and Compose content.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selrito.jzjx.commonlib.R;

public final class WMarkContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 markPager;

  @NonNull
  public final ComposeView workbenchCompose;

  private WMarkContainerBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 markPager,
      @NonNull ComposeView workbenchCompose) {
    this.rootView = rootView;
    this.markPager = markPager;
    this.workbenchCompose = workbenchCompose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WMarkContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WMarkContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets this layout's root; parent only supplies layout params.
    View root = inflater.inflate(R.layout.w_mark_container, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WMarkContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // markPager is looked up first, so if both are absent only markPager is named.
    missingId: {
      id = R.id.markPager;
      ViewPager2 markPager = ViewBindings.findChildViewById(rootView, id);
      if (markPager == null) {
        break missingId;
      }

      id = R.id.workbenchCompose;
      // Example: with markPager found and workbenchCompose missing, id equals
      // R.id.workbenchCompose at the break, which the message then names.
      ComposeView workbenchCompose = ViewBindings.findChildViewById(rootView, id);
      if (workbenchCompose == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new WMarkContainerBinding((ConstraintLayout) rootView, markPager, workbenchCompose);
    }
    // getResourceName turns the id of the failed lookup into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
