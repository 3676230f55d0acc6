/*
 * Binds the activity_online_qa layout: a RecyclerView, a SmartRefreshLayout, a TitleBarView and a
 * RadioGroup with two radio buttons. The inflate overloads funnel into bind, which looks up the
 * six ids one after another and only then calls the private constructor. Each field is final and
 * non-null once the binding exists. A missing id produces a NullPointerException naming it, and a
 * root that is not a LinearLayoutCompat produces a ClassCastException.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityOnlineQaBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView onlineRV;

  @NonNull
  public final RadioGroup onlineRadio;

  @NonNull
  public final SmartRefreshLayout onlineRefresh;

  @NonNull
  public final TitleBarView onlineTitlebar;

  /**
   * The buttons are exposed separately from onlineRadio, so callers can reach each button directly
   * as well as through the group.
   */
  @NonNull
  public final AppCompatRadioButton radio0;

  @NonNull
  public final AppCompatRadioButton radio1;

  private ActivityOnlineQaBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView onlineRV, @NonNull RadioGroup onlineRadio,
      @NonNull SmartRefreshLayout onlineRefresh, @NonNull TitleBarView onlineTitlebar,
      @NonNull AppCompatRadioButton radio0, @NonNull AppCompatRadioButton radio1) {
    this.rootView = rootView;
    this.onlineRV = onlineRV;
    this.onlineRadio = onlineRadio;
    this.onlineRefresh = onlineRefresh;
    this.onlineTitlebar = onlineTitlebar;
    this.radio0 = radio0;
    this.radio1 = radio1;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlineQaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlineQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params without attaching the root.
    View root = inflater.inflate(R.layout.activity_online_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // This is the same bind a caller would use on an existing tree, so both entry points share one
    // set of checks.
    return bind(root);
  }

  /**
   * The checks run onlineRV, onlineRadio, onlineRefresh, onlineTitlebar, radio0, radio1. For
   * example, if radio0 is absent, the four views before it are found, radio1 is never searched,
   * and the message names radio0.
   */
  @NonNull
  public static ActivityOnlineQaBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.onlineRV;
      RecyclerView onlineRV = ViewBindings.findChildViewById(rootView, id);
      if (onlineRV == null) {
        break missingId;
      }

      id = R.id.onlineRadio;
      RadioGroup onlineRadio = ViewBindings.findChildViewById(rootView, id);
      if (onlineRadio == null) {
        break missingId;
      }

      id = R.id.onlineRefresh;
      SmartRefreshLayout onlineRefresh = ViewBindings.findChildViewById(rootView, id);
      if (onlineRefresh == null) {
        break missingId;
      }

      id = R.id.onlineTitlebar;
      TitleBarView onlineTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (onlineTitlebar == null) {
        break missingId;
      }

      // The radio0 id is searched only below this root, so its use in other layouts has no effect
      // here.
      id = R.id.radio0;
      AppCompatRadioButton radio0 = ViewBindings.findChildViewById(rootView, id);
      if (radio0 == null) {
        break missingId;
      }

      id = R.id.radio1;
      AppCompatRadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      // Only after all six lookups succeed is the root cast and the instance built, so a
      // half-filled binding can never exist.
      return new ActivityOnlineQaBinding((LinearLayoutCompat) rootView, onlineRV, onlineRadio,
          onlineRefresh, onlineTitlebar, radio0, radio1);
    }
    // The resource name makes the message identify the missing view by name rather than by its raw
    // int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
