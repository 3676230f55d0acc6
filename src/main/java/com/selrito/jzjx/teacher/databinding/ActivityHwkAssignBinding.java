/*
 * Gives typed access to the four views of the activity_hwk_assign layout: a title bar and three
 * card views. Callers either inflate the layout, which passes the new root straight to bind, or
 * call bind on a root inflated elsewhere. bind resolves each view once, and the object then just
 * hands out those references.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityHwkAssignBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the ViewBinding return type to
   * LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TitleBarView assignTitlebar;

  @NonNull
  public final CardView btnBankAssign;

  @NonNull
  public final CardView btnDraft;

  @NonNull
  public final CardView btnFreeAssign;

  private ActivityHwkAssignBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TitleBarView assignTitlebar, @NonNull CardView btnBankAssign,
      @NonNull CardView btnDraft, @NonNull CardView btnFreeAssign) {
    this.rootView = rootView;
    this.assignTitlebar = assignTitlebar;
    this.btnBankAssign = btnBankAssign;
    this.btnDraft = btnDraft;
    this.btnFreeAssign = btnFreeAssign;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkAssignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build layout params; attaching is done below, so the root
    // is added at most once.
    View root = inflater.inflate(R.layout.activity_hwk_assign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkAssignBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // id is set before each search, so after a break it names the view not found. With btnDraft
    // missing, the first two lookups succeed and the message names btnDraft's resource.
    missingId: {
      id = R.id.assignTitlebar;
      TitleBarView assignTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (assignTitlebar == null) {
        break missingId;
      }

      id = R.id.btnBankAssign;
      CardView btnBankAssign = ViewBindings.findChildViewById(rootView, id);
      if (btnBankAssign == null) {
        break missingId;
      }

      id = R.id.btnDraft;
      CardView btnDraft = ViewBindings.findChildViewById(rootView, id);
      if (btnDraft == null) {
        break missingId;
      }

      id = R.id.btnFreeAssign;
      CardView btnFreeAssign = ViewBindings.findChildViewById(rootView, id);
      if (btnFreeAssign == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayoutCompat. Any other root type makes
      // bind throw ClassCastException instead of returning.
      return new ActivityHwkAssignBinding((LinearLayoutCompat) rootView, assignTitlebar,
          btnBankAssign, btnDraft, btnFreeAssign);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
