/*
 * Inflates the dialog_input_pwd layout and holds its ConstraintLayout root, two TextViews and an
 * EditText as final fields. inflate builds the tree and delegates to bind, which resolves the
 * three ids in order and only then calls the private constructor, so a returned binding has every
 * field set.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

/** 输入密码对话框 */
public final class DialogInputPwdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView pwdBtnCancel;

  @NonNull
  public final TextView pwdBtnOK;

  @NonNull
  public final EditText pwdEdit;

  private DialogInputPwdBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView pwdBtnCancel, @NonNull TextView pwdBtnOK, @NonNull EditText pwdEdit) {
    this.rootView = rootView;
    this.pwdBtnCancel = pwdBtnCancel;
    this.pwdBtnOK = pwdBtnOK;
    this.pwdEdit = pwdEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_input_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputPwdBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores the id before its lookup; with pwdBtnOK absent, control breaks with id
    // equal to R.id.pwdBtnOK and pwdEdit is left unchecked.
    missingId: {
      id = R.id.pwdBtnCancel;
      TextView pwdBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (pwdBtnCancel == null) {
        break missingId;
      }

      id = R.id.pwdBtnOK;
      TextView pwdBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (pwdBtnOK == null) {
        break missingId;
      }

      id = R.id.pwdEdit;
      EditText pwdEdit = ViewBindings.findChildViewById(rootView, id);
      if (pwdEdit == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new DialogInputPwdBinding((ConstraintLayout) rootView, pwdBtnCancel, pwdBtnOK,
          pwdEdit);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
