/*
 * Binds the a_hwk_check_tch layout, a LinearLayoutCompat root holding two TextViews, two
 * RecyclerViews and a TitleBarView, each exposed as a public final field. Both inflate overloads
 * inflate the layout and delegate to bind. bind fails with the name of the first missing child
 * rather than return a partly filled holder.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class AHwkCheckTchBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnAll;

  @NonNull
  public final TextView btnCurrent;

  @NonNull
  public final RecyclerView checkQuRV;

  @NonNull
  public final RecyclerView checkTchRV;

  @NonNull
  public final TitleBarView hwkTchTitlebar;

  private AHwkCheckTchBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView btnAll,
      @NonNull TextView btnCurrent, @NonNull RecyclerView checkQuRV,
      @NonNull RecyclerView checkTchRV, @NonNull TitleBarView hwkTchTitlebar) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.btnCurrent = btnCurrent;
    this.checkQuRV = checkQuRV;
    this.checkTchRV = checkTchRV;
    this.hwkTchTitlebar = hwkTchTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AHwkCheckTchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkCheckTchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root that bind expects,
    // even when a parent is supplied.
    View root = inflater.inflate(R.layout.a_hwk_check_tch, parent, false);
    if (attachToParent) {
      // Reached only for attachToParent true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkCheckTchBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      // btnAll is checked first. If btnAll and btnCurrent are both missing, only btnAll is
      // reported.
      id = R.id.btnAll;
      TextView btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.btnCurrent;
      TextView btnCurrent = ViewBindings.findChildViewById(rootView, id);
      if (btnCurrent == null) {
        break missingId;
      }

      id = R.id.checkQuRV;
      RecyclerView checkQuRV = ViewBindings.findChildViewById(rootView, id);
      if (checkQuRV == null) {
        break missingId;
      }

      id = R.id.checkTchRV;
      RecyclerView checkTchRV = ViewBindings.findChildViewById(rootView, id);
      if (checkTchRV == null) {
        break missingId;
      }

      id = R.id.hwkTchTitlebar;
      TitleBarView hwkTchTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkTchTitlebar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayoutCompat and throws
      // ClassCastException otherwise.
      return new AHwkCheckTchBinding((LinearLayoutCompat) rootView, btnAll, btnCurrent, checkQuRV,
          checkTchRV, hwkTchTitlebar);
    }
    // id holds the failed lookup's ID. For example, if checkTchRV is absent, three lookups pass
    // and the message ends with id/checkTchRV.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
