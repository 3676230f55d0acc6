/*
 * Binds the activity_change_phone layout, a ConstraintLayout root that holds one
 * FragmentContainerView. inflate produces the root and passes it to bind. With only one child to
 * find, bind checks it directly, without a labeled block. If the child is missing, bind throws a
 * NullPointerException naming the id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ActivityChangePhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only child view; non-null in any instance bind returns.
   */
  @NonNull
  public final FragmentContainerView changePhoneNavFragment;

  private ActivityChangePhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView changePhoneNavFragment) {
    this.rootView = rootView;
    this.changePhoneNavFragment = changePhoneNavFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params since attach is false; addView below attaches and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_change_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePhoneBinding bind(@NonNull View rootView) {
    int id = R.id.changePhoneNavFragment;
    FragmentContainerView changePhoneNavFragment = ViewBindings.findChildViewById(rootView, id);
    if (changePhoneNavFragment == null) {
      // The id is turned into its package:type/entry resource name so the message names the
      // missing view readably.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
    return new ActivityChangePhoneBinding((ConstraintLayout) rootView, changePhoneNavFragment);
  }
}
