/*
 * Binds R.layout.fragment_input_phone to an ImageView, a TextView, an EditText and a TitleBarView,
 * reached through final public fields, plus the root through getRoot. inflate creates the tree and
 * calls bind. bind looks up each child by id and constructs the holder only when all four are
 * present; otherwise it throws a NullPointerException with the missing id's name.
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
 * 输入手机号码
 */
public final class FragmentInputPhoneBinding implements ViewBinding {
  /**
   * Cast from the view bind receives; a root of another class throws a ClassCastException there.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView btnClearPhone;

  @NonNull
  public final TextView btnPhoneNext;

  @NonNull
  public final EditText inputPhone;

  @NonNull
  public final TitleBarView phoneTitlebar;

  private FragmentInputPhoneBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView btnClearPhone, @NonNull TextView btnPhoneNext,
      @NonNull EditText inputPhone, @NonNull TitleBarView phoneTitlebar) {
    this.rootView = rootView;
    this.btnClearPhone = btnClearPhone;
    this.btnPhoneNext = btnPhoneNext;
    this.inputPhone = inputPhone;
    this.phoneTitlebar = phoneTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is detached; the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInputPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the root. The attach step is separate and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_input_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInputPhoneBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Checked first, so if btnClearPhone is missing, the remaining three lookups are skipped and
      // its id is the one reported.
      id = R.id.btnClearPhone;
      ImageView btnClearPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnClearPhone == null) {
        break missingId;
      }

      id = R.id.btnPhoneNext;
      TextView btnPhoneNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneNext == null) {
        break missingId;
      }

      id = R.id.inputPhone;
      EditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.phoneTitlebar;
      TitleBarView phoneTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (phoneTitlebar == null) {
        break missingId;
      }

      // Reached only once all four views were found.
      return new FragmentInputPhoneBinding((LinearLayoutCompat) rootView, btnClearPhone,
          btnPhoneNext, inputPhone, phoneTitlebar);
    }
    // id still holds the failed lookup, here turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
