/*
 * Wraps the activity_register_stu layout, whose root is a LinearLayoutCompat, so callers reach its
 * six child views as typed fields instead of repeated id lookups. Either inflate overload builds
 * the view tree and hands its root to bind. bind resolves every child and builds the instance
 * through the private constructor, and it also works alone on a tree inflated elsewhere. If a
 * child is absent, no binding is returned and a NullPointerException names the first missing id.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityRegisterStuBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatRadioButton radio0;

  @NonNull
  public final AppCompatRadioButton radio1;

  @NonNull
  public final TextView registerStuClsName;

  @NonNull
  public final RadioGroup registerStuGroup;

  @NonNull
  public final RecyclerView registerStuRV;

  @NonNull
  public final TitleBarView registerStuTitlebar;

  private ActivityRegisterStuBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatRadioButton radio0, @NonNull AppCompatRadioButton radio1,
      @NonNull TextView registerStuClsName, @NonNull RadioGroup registerStuGroup,
      @NonNull RecyclerView registerStuRV, @NonNull TitleBarView registerStuTitlebar) {
    this.rootView = rootView;
    this.radio0 = radio0;
    this.radio1 = radio1;
    this.registerStuClsName = registerStuClsName;
    this.registerStuGroup = registerStuGroup;
    this.registerStuRV = registerStuRV;
    this.registerStuTitlebar = registerStuTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterStuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterStuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, which is what bind expects. The parent only supplies layout parameters and attaching
    // is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_register_stu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterStuBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup came back null.
    int id;
    missingId: {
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

      id = R.id.registerStuClsName;
      TextView registerStuClsName = ViewBindings.findChildViewById(rootView, id);
      if (registerStuClsName == null) {
        break missingId;
      }

      id = R.id.registerStuGroup;
      RadioGroup registerStuGroup = ViewBindings.findChildViewById(rootView, id);
      if (registerStuGroup == null) {
        break missingId;
      }

      id = R.id.registerStuRV;
      RecyclerView registerStuRV = ViewBindings.findChildViewById(rootView, id);
      if (registerStuRV == null) {
        break missingId;
      }

      id = R.id.registerStuTitlebar;
      TitleBarView registerStuTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (registerStuTitlebar == null) {
        break missingId;
      }

      return new ActivityRegisterStuBinding((LinearLayoutCompat) rootView, radio0, radio1,
          registerStuClsName, registerStuGroup, registerStuRV, registerStuTitlebar);
    }
    // Checks run in field order, so only the first gap is reported. With radio0 found and radio1
    // absent, id was last set to R.id.radio1, and its name in package:type/entry form goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
