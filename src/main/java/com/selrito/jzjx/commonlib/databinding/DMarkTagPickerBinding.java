/*
 * Binds the d_mark_tag_picker layout to two TextViews and a LinkageWheelLayout. inflate loads the
 * layout, then bind looks up tagBtnCancel, tagBtnOK and tagPickerView in that order. The first one
 * not found stops the search and is reported by name in a NullPointerException. Otherwise all
 * three go to the private constructor.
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

import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;
import com.selrito.jzjx.commonlib.R;

public final class DMarkTagPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView tagBtnCancel;

  @NonNull
  public final TextView tagBtnOK;

  /**
   * LinkageWheelLayout comes from the wheelpicker library; this class only holds it and never
   * configures it.
   */
  @NonNull
  public final LinkageWheelLayout tagPickerView;

  private DMarkTagPickerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView tagBtnCancel, @NonNull TextView tagBtnOK,
      @NonNull LinkageWheelLayout tagPickerView) {
    this.rootView = rootView;
    this.tagBtnCancel = tagBtnCancel;
    this.tagBtnOK = tagBtnOK;
    this.tagPickerView = tagPickerView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DMarkTagPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent. Nothing is attached, and the root is not
    // given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DMarkTagPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.d_mark_tag_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DMarkTagPickerBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      id = R.id.tagBtnCancel;
      TextView tagBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tagBtnCancel == null) {
        break missingId;
      }

      id = R.id.tagBtnOK;
      TextView tagBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (tagBtnOK == null) {
        break missingId;
      }

      // Checked last. If both TextViews exist but this view does not, id is R.id.tagPickerView
      // when the block is left.
      id = R.id.tagPickerView;
      LinkageWheelLayout tagPickerView = ViewBindings.findChildViewById(rootView, id);
      if (tagPickerView == null) {
        break missingId;
      }

      return new DMarkTagPickerBinding((LinearLayoutCompat) rootView, tagBtnCancel, tagBtnOK,
          tagPickerView);
    }
    // getResourceName gives the full package:type/entry name of the id, which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
