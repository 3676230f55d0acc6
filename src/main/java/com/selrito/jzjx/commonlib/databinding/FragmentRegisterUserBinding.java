/*
 * Binds the fragment_register_user layout: two text inputs, a button view, a title bar and the
 * root. The inflate overloads inflate the layout and call bind. bind finds the four children in
 * declaration order and stores them in final fields. If any id is absent, bind throws before an
 * object exists, so a returned binding always has every field set.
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

public final class FragmentRegisterUserBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires the inflated root to be a LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText name;

  @NonNull
  public final EditText number;

  @NonNull
  public final TextView registerBtnNext;

  @NonNull
  public final TitleBarView registerUserTitlebar;

  /**
   * Private constructor; bind is its only caller and passes only non-null views.
   */
  private FragmentRegisterUserBinding(@NonNull LinearLayoutCompat rootView, @NonNull EditText name,
      @NonNull EditText number, @NonNull TextView registerBtnNext,
      @NonNull TitleBarView registerUserTitlebar) {
    this.rootView = rootView;
    this.name = name;
    this.number = number;
    this.registerBtnNext = registerBtnNext;
    this.registerUserTitlebar = registerUserTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, giving a detached
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, so root stays the layout's top view and can be
    // passed to bind.
    View root = inflater.inflate(R.layout.fragment_register_user, parent, false);
    // Requires a non-null parent when true; a null one throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterUserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so after a break it identifies the first view that was
    // not found.
    missingId: {
      // name is looked up before number, so if both are missing the error names name.
      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.number;
      EditText number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.registerBtnNext;
      TextView registerBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (registerBtnNext == null) {
        break missingId;
      }

      id = R.id.registerUserTitlebar;
      TitleBarView registerUserTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (registerUserTitlebar == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if bind was given a view whose type differs
      // from the layout's top element.
      return new FragmentRegisterUserBinding((LinearLayoutCompat) rootView, name, number,
          registerBtnNext, registerUserTitlebar);
    }
    // Converts the integer id to a resource name so the exception shows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
