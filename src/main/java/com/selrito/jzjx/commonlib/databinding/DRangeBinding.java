/*
 * Gives typed access to the d_range layout: a LinearLayoutCompat root, two TextView buttons, a
 * RangeSeekBar and two value TextViews. Both inflate methods end in bind, and bind is the only
 * path to the private constructor. It resolves the five ids one by one and throws on the first
 * absent view, so no binding is ever returned with a missing field.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaygoo.widget.RangeSeekBar;
import com.selrito.jzjx.commonlib.R;

public final class DRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final RangeSeekBar rangeSeek;

  @NonNull
  public final TextView value1;

  @NonNull
  public final TextView value2;

  private DRangeBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOK, @NonNull RangeSeekBar rangeSeek, @NonNull TextView value1,
      @NonNull TextView value2) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOK = btnOK;
    this.rangeSeek = rangeSeek;
    this.value1 = value1;
    this.value2 = value2;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from its XML and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DRangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to build layout params; the root is added by hand afterwards, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.d_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DRangeBinding bind(@NonNull View rootView) {
    // Set before each lookup; after a break it identifies which view was absent.
    int id;
    missingId: {
      // Order of checks: btnCancel, btnOK, rangeSeek, value1, value2; a miss stops the search at
      // that point.
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.rangeSeek;
      RangeSeekBar rangeSeek = ViewBindings.findChildViewById(rootView, id);
      if (rangeSeek == null) {
        break missingId;
      }

      id = R.id.value1;
      TextView value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      id = R.id.value2;
      TextView value2 = ViewBindings.findChildViewById(rootView, id);
      if (value2 == null) {
        break missingId;
      }

      // The layout root must be a LinearLayoutCompat for this cast to succeed.
      return new DRangeBinding((LinearLayoutCompat) rootView, btnCancel, btnOK, rangeSeek, value1,
          value2);
    }
    // Example: if value1 is missing but value2 exists, the message still names value1, since the
    // break happens before value2 is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
