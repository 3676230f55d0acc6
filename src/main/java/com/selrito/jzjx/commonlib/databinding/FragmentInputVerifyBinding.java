/*
 * Holds typed references to the views of the fragment_input_verify layout, so callers can use them
 * without looking them up by id. Both inflate overloads build the view tree and pass its root to
 * bind. bind finds the five required children in a fixed order and stores them, together with the
 * root, in a new instance. bind can also be called directly on a tree that was inflated elsewhere.
 * A tree that lacks any required id fails inside bind, not later when a field is first used.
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

public final class FragmentInputVerifyBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; bind casts the view it receives to this type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnVerify;

  @NonNull
  public final EditText verifyCodeEdit;

  @NonNull
  public final TextView verifyPhoneNumbers;

  @NonNull
  public final TextView verifySend;

  @NonNull
  public final TitleBarView verifyTitlebar;

  /**
   * Private, so every instance comes from bind, which has already rejected any null child.
   */
  private FragmentInputVerifyBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView btnVerify,
      @NonNull EditText verifyCodeEdit, @NonNull TextView verifyPhoneNumbers,
      @NonNull TextView verifySend, @NonNull TitleBarView verifyTitlebar) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.verifyCodeEdit = verifyCodeEdit;
    this.verifyPhoneNumbers = verifyPhoneNumbers;
    this.verifySend = verifySend;
    this.verifyTitlebar = verifyTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout params are not resolved against a container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false, and the attach is done by hand
    // below. That keeps the returned view as the layout's own root rather than the parent, which
    // bind needs, while parent still supplies the layout params.
    View root = inflater.inflate(R.layout.fragment_input_verify, parent, false);
    // When attachToParent is true, parent must be non-null, or this call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputVerifyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id looked up, so a break leaves it naming the missing view for the
    // message after the block.
    missingId: {
      // Lookups run in this order, so if several views are missing, only the first one in this
      // order is reported.
      id = R.id.btn_verify;
      TextView btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.verifyCodeEdit;
      EditText verifyCodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (verifyCodeEdit == null) {
        break missingId;
      }

      id = R.id.verifyPhoneNumbers;
      TextView verifyPhoneNumbers = ViewBindings.findChildViewById(rootView, id);
      if (verifyPhoneNumbers == null) {
        break missingId;
      }

      id = R.id.verifySend;
      TextView verifySend = ViewBindings.findChildViewById(rootView, id);
      if (verifySend == null) {
        break missingId;
      }

      id = R.id.verifyTitlebar;
      TitleBarView verifyTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (verifyTitlebar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayoutCompat, for example
      // when bind gets a view from another layout.
      return new FragmentInputVerifyBinding((LinearLayoutCompat) rootView, btnVerify,
          verifyCodeEdit, verifyPhoneNumbers, verifySend, verifyTitlebar);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable
    // package:type/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
