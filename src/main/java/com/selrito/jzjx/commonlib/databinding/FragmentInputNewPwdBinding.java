/*
 * Gives typed access to the root and six children of R.layout.fragment_input_new_pwd: a TextView,
 * two ImageViews, two EditTexts and a TitleBarView. Each inflate call ends in bind, which resolves
 * the children by id in order and only then runs the private constructor. A child missing from the
 * tree stops everything with a NullPointerException naming its id. Fields are final and set once,
 * so a held instance always points at the same views.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

/**
 * 设置新密码
 */
public final class FragmentInputNewPwdBinding implements ViewBinding {
  /**
   * Only reachable from outside through getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnPwd;

  @NonNull
  public final ImageView inputConfirmBtnSwitch;

  @NonNull
  public final EditText inputConfirmPwdEdit;

  @NonNull
  public final ImageView inputNewBtnSwitch;

  @NonNull
  public final EditText inputNewPwdEdit;

  @NonNull
  public final TitleBarView inputNewPwdTitlebar;

  /**
   * Private so that only bind, after its null checks, can fill these fields.
   */
  private FragmentInputNewPwdBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView btnPwd,
      @NonNull ImageView inputConfirmBtnSwitch, @NonNull EditText inputConfirmPwdEdit,
      @NonNull ImageView inputNewBtnSwitch, @NonNull EditText inputNewPwdEdit,
      @NonNull TitleBarView inputNewPwdTitlebar) {
    this.rootView = rootView;
    this.btnPwd = btnPwd;
    this.inputConfirmBtnSwitch = inputConfirmBtnSwitch;
    this.inputConfirmPwdEdit = inputConfirmPwdEdit;
    this.inputNewBtnSwitch = inputNewBtnSwitch;
    this.inputNewPwdEdit = inputNewPwdEdit;
    this.inputNewPwdTitlebar = inputNewPwdTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputNewPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached, with no layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputNewPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value at this layout's root. The parent, if
    // any, only supplies layout params, and a manual addView follows when asked.
    View root = inflater.inflate(R.layout.fragment_input_new_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputNewPwdBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The six lookups run in this order and stop at the first null: if inputConfirmPwdEdit and
      // inputNewPwdEdit are both absent, only inputConfirmPwdEdit is reported.
      id = R.id.btnPwd;
      TextView btnPwd = ViewBindings.findChildViewById(rootView, id);
      if (btnPwd == null) {
        break missingId;
      }

      id = R.id.inputConfirmBtnSwitch;
      ImageView inputConfirmBtnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmBtnSwitch == null) {
        break missingId;
      }

      id = R.id.inputConfirmPwdEdit;
      EditText inputConfirmPwdEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputConfirmPwdEdit == null) {
        break missingId;
      }

      id = R.id.inputNewBtnSwitch;
      ImageView inputNewBtnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (inputNewBtnSwitch == null) {
        break missingId;
      }

      id = R.id.inputNewPwdEdit;
      EditText inputNewPwdEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputNewPwdEdit == null) {
        break missingId;
      }

      id = R.id.inputNewPwdTitlebar;
      TitleBarView inputNewPwdTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (inputNewPwdTitlebar == null) {
        break missingId;
      }

      // The two ImageViews and the two EditTexts each share a type, so their argument order must
      // match the constructor exactly; a swap compiles but binds the wrong view.
      return new FragmentInputNewPwdBinding((LinearLayoutCompat) rootView, btnPwd,
          inputConfirmBtnSwitch, inputConfirmPwdEdit, inputNewBtnSwitch, inputNewPwdEdit,
          inputNewPwdTitlebar);
    }
    // Builds the message from the name of the failed id, not its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
