/*
 * Binds the activity_qa layout, which exposes only a TitleBarView under a LinearLayoutCompat root.
 * The inflate methods build the tree and pass it to bind, and bind builds the binding only when
 * the title bar is present. If it is absent, bind throws a NullPointerException naming qaTitleBar.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

/**
 * A view binding class for the layout file {@code activity_qa.xml}.
 */
public final class ActivityQaBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TitleBarView qaTitleBar;

  /**
   * Reached only from bind, after qaTitleBar has been found.
   */
  private ActivityQaBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TitleBarView qaTitleBar) {
    this.rootView = rootView;
    this.qaTitleBar = qaTitleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params but is not attached here; attaching happens only
    // through the flag below.
    View root = inflater.inflate(R.layout.activity_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single view there is only one id that can be reported, namely qaTitleBar.
   */
  @NonNull
  public static ActivityQaBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.qaTitleBar;
      TitleBarView qaTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (qaTitleBar == null) {
        break missingId;
      }

      // A root of any type other than LinearLayoutCompat throws ClassCastException at this cast.
      return new ActivityQaBinding((LinearLayoutCompat) rootView, qaTitleBar);
    }
    // The resource name makes the message name the title bar rather than its raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
