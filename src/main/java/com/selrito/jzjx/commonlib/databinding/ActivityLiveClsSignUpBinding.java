/*
 * Connects the activity_live_cls_sign_up layout to three typed views: inflate builds the tree and
 * passes it to bind, which finds each view by ID under a LinearLayoutCompat root and hands them to
 * the private constructor. The first missing ID stops binding with a NullPointerException naming
 * it.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityLiveClsSignUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView signUpRV;

  @NonNull
  public final SmartRefreshLayout signUpRefresh;

  @NonNull
  public final TitleBarView signUpTitlebar;

  private ActivityLiveClsSignUpBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView signUpRV, @NonNull SmartRefreshLayout signUpRefresh,
      @NonNull TitleBarView signUpTitlebar) {
    this.rootView = rootView;
    this.signUpRV = signUpRV;
    this.signUpRefresh = signUpRefresh;
    this.signUpTitlebar = signUpTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveClsSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClsSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, using parent only for layout params, so root is the layout's own
    // top view; attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_live_cls_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveClsSignUpBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view ID so a missing one can be reported by name.
    int id;
    // A null lookup breaks out to the error path after this block, while success returns from
    // inside it.
    missingId: {
      id = R.id.signUpRV;
      RecyclerView signUpRV = ViewBindings.findChildViewById(rootView, id);
      if (signUpRV == null) {
        break missingId;
      }

      id = R.id.signUpRefresh;
      SmartRefreshLayout signUpRefresh = ViewBindings.findChildViewById(rootView, id);
      if (signUpRefresh == null) {
        break missingId;
      }

      id = R.id.signUpTitlebar;
      TitleBarView signUpTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (signUpTitlebar == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast throws ClassCastException unless
      // the layout's top element is a LinearLayoutCompat.
      return new ActivityLiveClsSignUpBinding((LinearLayoutCompat) rootView, signUpRV, signUpRefresh,
          signUpTitlebar);
    }
    // Example: if signUpRefresh is absent, id still holds R.id.signUpRefresh, and its full
    // resource name goes into the message; signUpTitlebar is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
