/*
 * Binds R.layout.fragment_input_account, whose root must be a LinearLayoutCompat holding an
 * EditText, a TextView and a TitleBarView under fixed ids. inflate produces the tree and hands it
 * to bind, which checks each child and builds the holder, with its final fields, only when all
 * three are found.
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

/**
 * 输入账号
 */
public final class FragmentInputAccountBinding implements ViewBinding {
  /**
   * bind casts the incoming view to this type before storing it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText inputAccount;

  @NonNull
  public final TextView nextBtn;

  @NonNull
  public final TitleBarView phoneTitlebar;

  private FragmentInputAccountBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull EditText inputAccount, @NonNull TextView nextBtn,
      @NonNull TitleBarView phoneTitlebar) {
    this.rootView = rootView;
    this.inputAccount = inputAccount;
    this.nextBtn = nextBtn;
    this.phoneTitlebar = phoneTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Adding it is a separate step so the returned view is
    // the root, and a true attachToParent with no parent throws.
    View root = inflater.inflate(R.layout.fragment_input_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputAccountBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // If inputAccount is missing, id already holds R.id.inputAccount, and nextBtn and
      // phoneTitlebar are never looked up.
      id = R.id.inputAccount;
      EditText inputAccount = ViewBindings.findChildViewById(rootView, id);
      if (inputAccount == null) {
        break missingId;
      }

      id = R.id.nextBtn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.phoneTitlebar;
      TitleBarView phoneTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitlebar == null) {
        break missingId;
      }

      return new FragmentInputAccountBinding((LinearLayoutCompat) rootView, inputAccount, nextBtn,
          phoneTitlebar);
    }
    // Produces the full resource name, for example one ending in id/phoneTitlebar when only that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
