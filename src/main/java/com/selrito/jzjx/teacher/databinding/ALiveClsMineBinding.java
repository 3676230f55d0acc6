/*
 * Wraps the a_live_cls_mine layout, whose root must be a LinearLayoutCompat, and holds typed
 * references to its list, refresh container, title bar, radio group and three radio buttons. Both
 * inflate overloads build the view tree and end in bind, and a caller that already has the tree
 * can call bind directly. bind looks up every view once and passes them to the private
 * constructor, after which the fields never change. A layout that lacks any of the seven ids fails
 * in bind with a NullPointerException naming that id.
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

public final class ALiveClsMineBinding implements ViewBinding {
  /**
   * This is the tree that every public field was found in, and getRoot is the only way to reach
   * it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView myClsRV;

  @NonNull
  public final RadioGroup myClsRadio;

  @NonNull
  public final SmartRefreshLayout myClsRefresh;

  @NonNull
  public final TitleBarView myClsTitlebar;

  @NonNull
  public final AppCompatRadioButton radio0;

  @NonNull
  public final AppCompatRadioButton radio1;

  @NonNull
  public final AppCompatRadioButton radio2;

  /**
   * Because the constructor is private, bind is the only way to build an instance, so every field
   * is non-null once a binding exists.
   */
  private ALiveClsMineBinding(@NonNull LinearLayoutCompat rootView, @NonNull RecyclerView myClsRV,
      @NonNull RadioGroup myClsRadio, @NonNull SmartRefreshLayout myClsRefresh,
      @NonNull TitleBarView myClsTitlebar, @NonNull AppCompatRadioButton radio0,
      @NonNull AppCompatRadioButton radio1, @NonNull AppCompatRadioButton radio2) {
    this.rootView = rootView;
    this.myClsRV = myClsRV;
    this.myClsRadio = myClsRadio;
    this.myClsRefresh = myClsRefresh;
    this.myClsTitlebar = myClsTitlebar;
    this.radio0 = radio0;
    this.radio1 = radio1;
    this.radio2 = radio2;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ALiveClsMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because parent.addView is called on it.
   */
  @NonNull
  public static ALiveClsMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, while a non-null parent still
    // supplies the root's layout params; any attaching is done explicitly below.
    View root = inflater.inflate(R.layout.a_live_cls_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Ids are checked in field order, so the first absent one is reported. For example, with myClsRV
   * present but myClsRadio absent, the message names myClsRadio and the last five ids are never
   * looked up.
   */
  @NonNull
  public static ALiveClsMineBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.myClsRV;
      RecyclerView myClsRV = ViewBindings.findChildViewById(rootView, id);
      if (myClsRV == null) {
        break missingId;
      }

      id = R.id.myClsRadio;
      RadioGroup myClsRadio = ViewBindings.findChildViewById(rootView, id);
      if (myClsRadio == null) {
        break missingId;
      }

      id = R.id.myClsRefresh;
      SmartRefreshLayout myClsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (myClsRefresh == null) {
        break missingId;
      }

      id = R.id.myClsTitlebar;
      TitleBarView myClsTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (myClsTitlebar == null) {
        break missingId;
      }

      // radio0 and radio1 are also used as ids in other layouts, but the lookup searches only
      // below this rootView, so ids shared across layouts do not clash.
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

      id = R.id.radio2;
      AppCompatRadioButton radio2 = ViewBindings.findChildViewById(rootView, id);
      if (radio2 == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a LinearLayoutCompat; any other root type
      // throws ClassCastException here, after all lookups have succeeded.
      return new ALiveClsMineBinding((LinearLayoutCompat) rootView, myClsRV, myClsRadio,
          myClsRefresh, myClsTitlebar, radio0, radio1, radio2);
    }
    // Turns the int id into its resource name, of the form package:id/entry, so the exception text
    // names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
