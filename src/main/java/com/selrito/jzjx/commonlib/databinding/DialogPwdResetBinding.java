/*
 * Inflates the dialog_pwd_reset layout and keeps its ConstraintLayout root and two TextView
 * children. inflate creates the tree, optionally adds it to a parent, then hands it to bind. bind
 * checks both ids before constructing the holder through the private constructor.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

/** 重置密码对话框 */
public final class DialogPwdResetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView resetPwdBtnCancel;

  @NonNull
  public final TextView resetPwdBtnOK;

  private DialogPwdResetBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView resetPwdBtnCancel, @NonNull TextView resetPwdBtnOK) {
    this.rootView = rootView;
    this.resetPwdBtnCancel = resetPwdBtnCancel;
    this.resetPwdBtnOK = resetPwdBtnOK;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPwdResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPwdResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params. Attaching separately keeps the
    // returned view the layout root that bind needs, and a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.dialog_pwd_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPwdResetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // resetPwdBtnCancel is checked first, so if both views are missing, only resetPwdBtnCancel is
    // reported.
    missingId: {
      id = R.id.resetPwdBtnCancel;
      TextView resetPwdBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (resetPwdBtnCancel == null) {
        break missingId;
      }

      id = R.id.resetPwdBtnOK;
      TextView resetPwdBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (resetPwdBtnOK == null) {
        break missingId;
      }

      return new DialogPwdResetBinding((ConstraintLayout) rootView, resetPwdBtnCancel,
          resetPwdBtnOK);
    }
    // The id left by the failed step, such as R.id.resetPwdBtnOK, is turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
