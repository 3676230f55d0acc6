/*
 * Inflates the fragment_change_phone layout and keeps its LinearLayoutCompat root and ten typed
 * children as final fields. Besides the text, edit and title bar views, these include two
 * LinearLayoutCompat containers, passwordLayout and verifyLayout. The inflate overloads build the
 * tree and pass it to bind, which checks the ten ids one by one in field order and calls the
 * private constructor only when every lookup succeeded. The first missing id stops the checks and
 * is reported by name in a NullPointerException, so a caller never receives a binding with a null
 * field.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

/** 变更手机号界面 */
public final class FragmentChangePhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView changePhoneBind;

  @NonNull
  public final TextView changePhoneBtnOK;

  @NonNull
  public final TextView changePhoneBtnPwd;

  @NonNull
  public final EditText changePhoneCodeEdit;

  @NonNull
  public final TitleBarView changePhoneTitlebar;

  @NonNull
  public final TextView changePhoneVerify;

  @NonNull
  public final TextView passwordBtnOK;

  @NonNull
  public final EditText passwordInput;

  /**
   * Kept as LinearLayoutCompat rather than a plain View, so callers can use container methods
   * without casting; a view of another class under this id makes bind throw ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat passwordLayout;

  @NonNull
  public final LinearLayoutCompat verifyLayout;

  /**
   * Private, so bind is the only caller, and every value it passes has passed a null check.
   */
  private FragmentChangePhoneBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView changePhoneBind, @NonNull TextView changePhoneBtnOK,
      @NonNull TextView changePhoneBtnPwd, @NonNull EditText changePhoneCodeEdit,
      @NonNull TitleBarView changePhoneTitlebar, @NonNull TextView changePhoneVerify,
      @NonNull TextView passwordBtnOK, @NonNull EditText passwordInput,
      @NonNull LinearLayoutCompat passwordLayout, @NonNull LinearLayoutCompat verifyLayout) {
    this.rootView = rootView;
    this.changePhoneBind = changePhoneBind;
    this.changePhoneBtnOK = changePhoneBtnOK;
    this.changePhoneBtnPwd = changePhoneBtnPwd;
    this.changePhoneCodeEdit = changePhoneCodeEdit;
    this.changePhoneTitlebar = changePhoneTitlebar;
    this.changePhoneVerify = changePhoneVerify;
    this.passwordBtnOK = passwordBtnOK;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.verifyLayout = verifyLayout;
  }

  /**
   * Returns the root typed as LinearLayoutCompat; it is the same view that bind received.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent and without attaching.
   */
  @NonNull
  public static FragmentChangePhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding separately keeps root as the layout's own top view, which
    // bind casts below.
    View root = inflater.inflate(R.layout.fragment_change_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Ten lookups run in a fixed order; id is assigned before each one, so a break leaves it on
    // the view that was missing.
    missingId: {
      id = R.id.changePhoneBind;
      TextView changePhoneBind = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneBind == null) {
        break missingId;
      }

      id = R.id.changePhoneBtnOK;
      TextView changePhoneBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneBtnOK == null) {
        break missingId;
      }

      id = R.id.changePhoneBtnPwd;
      TextView changePhoneBtnPwd = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneBtnPwd == null) {
        break missingId;
      }

      id = R.id.changePhoneCodeEdit;
      EditText changePhoneCodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneCodeEdit == null) {
        break missingId;
      }

      id = R.id.changePhoneTitlebar;
      TitleBarView changePhoneTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneTitlebar == null) {
        break missingId;
      }

      id = R.id.changePhoneVerify;
      TextView changePhoneVerify = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneVerify == null) {
        break missingId;
      }

      id = R.id.passwordBtnOK;
      TextView passwordBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (passwordBtnOK == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      LinearLayoutCompat passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.verifyLayout;
      LinearLayoutCompat verifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifyLayout == null) {
        break missingId;
      }

      // Casting rootView requires the layout's top element to be a LinearLayoutCompat.
      return new FragmentChangePhoneBinding((LinearLayoutCompat) rootView, changePhoneBind,
          changePhoneBtnOK, changePhoneBtnPwd, changePhoneCodeEdit, changePhoneTitlebar,
          changePhoneVerify, passwordBtnOK, passwordInput, passwordLayout, verifyLayout);
    }
    // Example: if changePhoneVerify is missing, the five earlier lookups succeeded, id equals
    // R.id.changePhoneVerify, and the four later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
