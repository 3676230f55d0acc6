/*
 * Inflates the fragment_check_phone layout and keeps its LinearLayoutCompat root, an EditText, two
 * TextViews and a TitleBarView as final fields. inflate builds the tree and delegates to bind,
 * which resolves the four ids in field order and builds the holder through the private constructor
 * only when all are present.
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

/** 校验手机号界面 */
public final class FragmentCheckPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnPhoneNext;

  @NonNull
  public final TitleBarView checkPhoneTitleBar;

  @NonNull
  public final EditText inputPhone;

  @NonNull
  public final TextView phoneStarNum;

  private FragmentCheckPhoneBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView btnPhoneNext, @NonNull TitleBarView checkPhoneTitleBar,
      @NonNull EditText inputPhone, @NonNull TextView phoneStarNum) {
    this.rootView = rootView;
    this.btnPhoneNext = btnPhoneNext;
    this.checkPhoneTitleBar = checkPhoneTitleBar;
    this.inputPhone = inputPhone;
    this.phoneStarNum = phoneStarNum;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the same root view that was passed to bind, typed as LinearLayoutCompat.
    return rootView;
  }

  @NonNull
  public static FragmentCheckPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCheckPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, but attaching is left to addView so that
    // bind receives the layout root; a true flag with no parent fails there.
    View root = inflater.inflate(R.layout.fragment_check_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCheckPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups go btnPhoneNext, checkPhoneTitleBar, inputPhone, phoneStarNum, and id tracks the one
    // being checked.
    missingId: {
      id = R.id.btnPhoneNext;
      TextView btnPhoneNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneNext == null) {
        break missingId;
      }

      id = R.id.checkPhoneTitleBar;
      TitleBarView checkPhoneTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (checkPhoneTitleBar == null) {
        break missingId;
      }

      id = R.id.inputPhone;
      EditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.phoneStarNum;
      TextView phoneStarNum = ViewBindings.findChildViewById(rootView, id);
      if (phoneStarNum == null) {
        break missingId;
      }

      // The cast requires a LinearLayoutCompat top element.
      return new FragmentCheckPhoneBinding((LinearLayoutCompat) rootView, btnPhoneNext,
          checkPhoneTitleBar, inputPhone, phoneStarNum);
    }
    // Example: if inputPhone is absent, id equals R.id.inputPhone, phoneStarNum is skipped, and
    // the exception message ends with inputPhone's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
