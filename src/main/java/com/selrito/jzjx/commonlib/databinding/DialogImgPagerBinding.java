/*
 * Wraps the dialog_img_pager layout, giving typed access to its root FrameLayout, a ViewPager2 and
 * an action text view. The inflate overloads delegate to bind, which requires both children to
 * exist under the root and otherwise throws with the missing id's resource name.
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
import androidx.viewpager2.widget.ViewPager2;

import com.selrito.jzjx.commonlib.R;

public final class DialogImgPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 dialogPager;

  @NonNull
  public final TextView pagerBtnAction;

  private DialogImgPagerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 dialogPager,
      @NonNull TextView pagerBtnAction) {
    this.rootView = rootView;
    this.dialogPager = dialogPager;
    this.pagerBtnAction = pagerBtnAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImgPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImgPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. When attachToParent is true the addView below attaches
    // it, so the parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_img_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImgPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.dialogPager;
      // If the pager is missing, the lookup for pagerBtnAction is never reached, and the error
      // names dialogPager.
      ViewPager2 dialogPager = ViewBindings.findChildViewById(rootView, id);
      if (dialogPager == null) {
        break missingId;
      }

      id = R.id.pagerBtnAction;
      TextView pagerBtnAction = ViewBindings.findChildViewById(rootView, id);
      if (pagerBtnAction == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view whose root is of another type throws a
      // ClassCastException.
      return new DialogImgPagerBinding((FrameLayout) rootView, dialogPager, pagerBtnAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
