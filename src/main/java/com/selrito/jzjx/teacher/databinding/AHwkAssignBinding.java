/*
 * Gives typed access to the views of the a_hwk_assign layout, whose root is a LinearLayoutCompat.
 * Both inflate methods inflate the layout and pass its root to bind, and bind can also be called
 * on a view inflated elsewhere. bind looks up each of the four required children by id and builds
 * the object only when every one is found, so all public fields are non-null once an instance
 * exists.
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

public final class AHwkAssignBinding implements ViewBinding {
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

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null.
   */
  private AHwkAssignBinding(@NonNull LinearLayoutCompat rootView,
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
  public static AHwkAssignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root's layout attributes are resolved against it; attaching
    // happens below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.a_hwk_assign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkAssignBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that failed; for example,
    // if btnDraft is absent, the titlebar and bank button already found are dropped and the
    // message names btnDraft.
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

      // The cast requires the bound view to be a LinearLayoutCompat; any other root type fails
      // here with ClassCastException.
      return new AHwkAssignBinding((LinearLayoutCompat) rootView, assignTitlebar, btnBankAssign,
          btnDraft, btnFreeAssign);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
