/*
 * Inflates the fragment_change_phone_pwd layout and keeps its LinearLayoutCompat root and eight
 * typed children as final fields: four EditTexts, three TextViews and a TitleBarView. The inflate
 * overloads create the view tree and hand it to bind. bind resolves each id in field order and
 * calls the private constructor only after all eight lookups return a view. Checking stops at the
 * first missing id, which surfaces as a NullPointerException naming that view.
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

/** 变更手机号(输入密码)界面 */
public final class FragmentChangePhonePwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Has the same field name as in FragmentChangePhoneBinding, but each class looks it up only
   * within its own inflated tree.
   */
  @NonNull
  public final EditText changePhoneCodeEdit;

  @NonNull
  public final TextView changePhonePwdBind;

  @NonNull
  public final TextView changePhonePwdBtnOK;

  @NonNull
  public final EditText changePhonePwdEdit;

  @NonNull
  public final TitleBarView changePhonePwdTitlebar;

  @NonNull
  public final TextView changePhoneVerify;

  @NonNull
  public final EditText newPhoneEdit;

  @NonNull
  public final EditText oldPhoneEdit;

  /**
   * Private, so bind is the only caller, and it passes only views that passed its null checks.
   */
  private FragmentChangePhonePwdBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EditText changePhoneCodeEdit, @NonNull TextView changePhonePwdBind,
      @NonNull TextView changePhonePwdBtnOK, @NonNull EditText changePhonePwdEdit,
      @NonNull TitleBarView changePhonePwdTitlebar, @NonNull TextView changePhoneVerify,
      @NonNull EditText newPhoneEdit, @NonNull EditText oldPhoneEdit) {
    this.rootView = rootView;
    this.changePhoneCodeEdit = changePhoneCodeEdit;
    this.changePhonePwdBind = changePhonePwdBind;
    this.changePhonePwdBtnOK = changePhonePwdBtnOK;
    this.changePhonePwdEdit = changePhonePwdEdit;
    this.changePhonePwdTitlebar = changePhonePwdTitlebar;
    this.changePhoneVerify = changePhoneVerify;
    this.newPhoneEdit = newPhoneEdit;
    this.oldPhoneEdit = oldPhoneEdit;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePhonePwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePhonePwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent makes the addView below throw NullPointerException;
    // the inflate call itself never attaches.
    View root = inflater.inflate(R.layout.fragment_change_phone_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePhonePwdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before every lookup, so a break leaves it holding the first missing view's
    // id.
    missingId: {
      id = R.id.changePhoneCodeEdit;
      EditText changePhoneCodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneCodeEdit == null) {
        break missingId;
      }

      id = R.id.changePhonePwdBind;
      TextView changePhonePwdBind = ViewBindings.findChildViewById(rootView, id);
      if (changePhonePwdBind == null) {
        break missingId;
      }

      id = R.id.changePhonePwdBtnOK;
      TextView changePhonePwdBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (changePhonePwdBtnOK == null) {
        break missingId;
      }

      id = R.id.changePhonePwdEdit;
      EditText changePhonePwdEdit = ViewBindings.findChildViewById(rootView, id);
      if (changePhonePwdEdit == null) {
        break missingId;
      }

      id = R.id.changePhonePwdTitlebar;
      TitleBarView changePhonePwdTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (changePhonePwdTitlebar == null) {
        break missingId;
      }

      id = R.id.changePhoneVerify;
      TextView changePhoneVerify = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneVerify == null) {
        break missingId;
      }

      // newPhoneEdit and oldPhoneEdit are checked last, in that order, after the title bar and
      // changePhoneVerify.
      id = R.id.newPhoneEdit;
      EditText newPhoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (newPhoneEdit == null) {
        break missingId;
      }

      id = R.id.oldPhoneEdit;
      EditText oldPhoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (oldPhoneEdit == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayoutCompat; otherwise it throws
      // ClassCastException.
      return new FragmentChangePhonePwdBinding((LinearLayoutCompat) rootView, changePhoneCodeEdit,
          changePhonePwdBind, changePhonePwdBtnOK, changePhonePwdEdit, changePhonePwdTitlebar,
          changePhoneVerify, newPhoneEdit, oldPhoneEdit);
    }
    // Example: with oldPhoneEdit missing, all seven earlier lookups succeeded and id equals
    // R.id.oldPhoneEdit, so the message carries that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
