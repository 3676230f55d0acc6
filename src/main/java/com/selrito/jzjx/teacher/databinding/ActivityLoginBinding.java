/*
 * Holds typed, final references to the fifteen named child views of the activity_login layout,
 * plus the ConstraintLayout at its top. The two inflate methods both end in bind, and callers with
 * an already inflated tree can call bind directly. bind looks up every view once, in a fixed
 * order, and either returns a fully filled instance or throws, so a caller holding an instance can
 * use every field without null checks.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as ConstraintLayout
   * rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arcView;

  @NonNull
  public final TextView forgetPwdBtn;

  @NonNull
  public final LinearLayoutCompat loginAccountGroup;

  @NonNull
  public final ImageView loginBgImg;

  @NonNull
  public final TextView loginBtn;

  @NonNull
  public final ImageView loginBtnPwsVisible;

  @NonNull
  public final ImageView loginBtnWechat;

  @NonNull
  public final CheckBox loginCKPolicy;

  @NonNull
  public final EditText loginInputAccount;

  @NonNull
  public final EditText loginInputPwd;

  @NonNull
  public final CardView loginLogo;

  @NonNull
  public final LinearLayoutCompat loginPasswordGroup;

  @NonNull
  public final TextView loginPolicy;

  @NonNull
  public final LinearLayoutCompat loginPolicyGroup;

  @NonNull
  public final LinearLayoutCompat loginSloganGroup;

  /**
   * Private so that instances come only from bind, after each view has been found; it stores the
   * arguments as given without checking them.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arcView,
      @NonNull TextView forgetPwdBtn, @NonNull LinearLayoutCompat loginAccountGroup,
      @NonNull ImageView loginBgImg, @NonNull TextView loginBtn,
      @NonNull ImageView loginBtnPwsVisible, @NonNull ImageView loginBtnWechat,
      @NonNull CheckBox loginCKPolicy, @NonNull EditText loginInputAccount,
      @NonNull EditText loginInputPwd, @NonNull CardView loginLogo,
      @NonNull LinearLayoutCompat loginPasswordGroup, @NonNull TextView loginPolicy,
      @NonNull LinearLayoutCompat loginPolicyGroup, @NonNull LinearLayoutCompat loginSloganGroup) {
    this.rootView = rootView;
    this.arcView = arcView;
    this.forgetPwdBtn = forgetPwdBtn;
    this.loginAccountGroup = loginAccountGroup;
    this.loginBgImg = loginBgImg;
    this.loginBtn = loginBtn;
    this.loginBtnPwsVisible = loginBtnPwsVisible;
    this.loginBtnWechat = loginBtnWechat;
    this.loginCKPolicy = loginCKPolicy;
    this.loginInputAccount = loginInputAccount;
    this.loginInputPwd = loginInputPwd;
    this.loginLogo = loginLogo;
    this.loginPasswordGroup = loginPasswordGroup;
    this.loginPolicy = loginPolicy;
    this.loginPolicyGroup = loginPolicyGroup;
    this.loginSloganGroup = loginSloganGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the new tree is not attached and gets
   * no layout parameters from a container.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because the view is added
   * to it with a plain addView call.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater may use parent to build layout parameters but does not
    // attach the view, so root stays this layout's own top view rather than the parent that an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws after the tree may already sit in
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step sets id before it searches, so on a break, id holds the view just missed, and the
    // lookups stop at the first miss. For example, if loginBtn (searched fifth) and loginPolicy
    // (thirteenth) are both absent, the exception names loginBtn.
    missingId: {
      id = R.id.arcView;
      // The result is assigned straight to the declared type, so a view that has this id but is of
      // another class fails with a ClassCastException instead of breaking out.
      ImageView arcView = ViewBindings.findChildViewById(rootView, id);
      if (arcView == null) {
        break missingId;
      }

      id = R.id.forgetPwdBtn;
      TextView forgetPwdBtn = ViewBindings.findChildViewById(rootView, id);
      if (forgetPwdBtn == null) {
        break missingId;
      }

      id = R.id.loginAccountGroup;
      LinearLayoutCompat loginAccountGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginAccountGroup == null) {
        break missingId;
      }

      id = R.id.loginBgImg;
      ImageView loginBgImg = ViewBindings.findChildViewById(rootView, id);
      if (loginBgImg == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      TextView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.loginBtnPwsVisible;
      ImageView loginBtnPwsVisible = ViewBindings.findChildViewById(rootView, id);
      if (loginBtnPwsVisible == null) {
        break missingId;
      }

      id = R.id.loginBtnWechat;
      ImageView loginBtnWechat = ViewBindings.findChildViewById(rootView, id);
      if (loginBtnWechat == null) {
        break missingId;
      }

      id = R.id.loginCKPolicy;
      CheckBox loginCKPolicy = ViewBindings.findChildViewById(rootView, id);
      if (loginCKPolicy == null) {
        break missingId;
      }

      // The two input views use the ids login_input_account and login_input_pwd, although their
      // fields are named loginInputAccount and loginInputPwd.
      id = R.id.login_input_account;
      EditText loginInputAccount = ViewBindings.findChildViewById(rootView, id);
      if (loginInputAccount == null) {
        break missingId;
      }

      id = R.id.login_input_pwd;
      EditText loginInputPwd = ViewBindings.findChildViewById(rootView, id);
      if (loginInputPwd == null) {
        break missingId;
      }

      id = R.id.loginLogo;
      CardView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = R.id.loginPasswordGroup;
      LinearLayoutCompat loginPasswordGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordGroup == null) {
        break missingId;
      }

      id = R.id.loginPolicy;
      TextView loginPolicy = ViewBindings.findChildViewById(rootView, id);
      if (loginPolicy == null) {
        break missingId;
      }

      id = R.id.loginPolicyGroup;
      LinearLayoutCompat loginPolicyGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginPolicyGroup == null) {
        break missingId;
      }

      id = R.id.loginSloganGroup;
      LinearLayoutCompat loginSloganGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginSloganGroup == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the cast still throws ClassCastException if
      // the top view is not a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, arcView, forgetPwdBtn,
          loginAccountGroup, loginBgImg, loginBtn, loginBtnPwsVisible, loginBtnWechat, loginCKPolicy,
          loginInputAccount, loginInputPwd, loginLogo, loginPasswordGroup, loginPolicy,
          loginPolicyGroup, loginSloganGroup);
    }
    // Turns the numeric id of the first missing view into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
