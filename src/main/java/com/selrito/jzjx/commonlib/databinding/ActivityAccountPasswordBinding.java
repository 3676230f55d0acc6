/*
 * Binds the activity_account_password layout: three OptionView rows and a TitleBarView inside a
 * LinearLayoutCompat root. inflate produces the root and passes it to bind, which resolves the
 * four ids in declaration order. If all four are found, bind returns a fully populated instance.
 * If one is missing, bind throws a NullPointerException naming the first missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityAccountPasswordBinding implements ViewBinding {
  /**
   * Private root, exposed only by getRoot with its LinearLayoutCompat type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final OptionView accountName;

  @NonNull
  public final OptionView accountPhone;

  @NonNull
  public final OptionView changePwd;

  @NonNull
  public final TitleBarView titleBar;

  private ActivityAccountPasswordBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull OptionView accountName, @NonNull OptionView accountPhone,
      @NonNull OptionView changePwd, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.accountPhone = accountPhone;
    this.changePwd = changePwd;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller is left to place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so that the inflater only reads layout params from parent; addView
    // then attaches on request and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_account_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountPasswordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Order matters for the error only: if accountPhone and titleBar are both absent, the
      // exception names accountPhone because the search stops there.
      id = R.id.accountName;
      OptionView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.accountPhone;
      OptionView accountPhone = ViewBindings.findChildViewById(rootView, id);
      if (accountPhone == null) {
        break missingId;
      }

      id = R.id.changePwd;
      OptionView changePwd = ViewBindings.findChildViewById(rootView, id);
      if (changePwd == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // All four children exist at this point; the cast requires the root to be a
      // LinearLayoutCompat.
      return new ActivityAccountPasswordBinding((LinearLayoutCompat) rootView, accountName,
          accountPhone, changePwd, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
