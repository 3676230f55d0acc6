/*
 * Binds the fragment_report_detail layout: a LinearLayoutCompat root with a RecyclerView, a
 * RadioGroup and two RadioButtons. The inflate overloads inflate the layout detached, add it to a
 * parent only when asked, and pass the root to bind. bind looks up the four children in order and
 * either builds the binding or throws an exception naming the first absent ID.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class FragmentReportDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView hwkFreeQuRV;

  /**
   * Found by its own ID, separately from hwkRadioGroup; bind does not check that the buttons sit
   * inside the group.
   */
  @NonNull
  public final RadioButton hwkRadioAns;

  @NonNull
  public final RadioGroup hwkRadioGroup;

  @NonNull
  public final RadioButton hwkRadioQu;

  private FragmentReportDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView hwkFreeQuRV, @NonNull RadioButton hwkRadioAns,
      @NonNull RadioGroup hwkRadioGroup, @NonNull RadioButton hwkRadioQu) {
    this.rootView = rootView;
    this.hwkFreeQuRV = hwkFreeQuRV;
    this.hwkRadioAns = hwkRadioAns;
    this.hwkRadioGroup = hwkRadioGroup;
    this.hwkRadioQu = hwkRadioQu;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root, not parent; attaching is left to addView just
    // below.
    View root = inflater.inflate(R.layout.fragment_report_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // Lookup order is hwkFreeQuRV, hwkRadioAns, hwkRadioGroup, then hwkRadioQu. If hwkRadioGroup
      // and hwkRadioQu were both absent, the message would name hwkRadioGroup.
      id = R.id.hwkFreeQuRV;
      RecyclerView hwkFreeQuRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkFreeQuRV == null) {
        break missingId;
      }

      id = R.id.hwkRadioAns;
      RadioButton hwkRadioAns = ViewBindings.findChildViewById(rootView, id);
      if (hwkRadioAns == null) {
        break missingId;
      }

      id = R.id.hwkRadioGroup;
      RadioGroup hwkRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (hwkRadioGroup == null) {
        break missingId;
      }

      id = R.id.hwkRadioQu;
      RadioButton hwkRadioQu = ViewBindings.findChildViewById(rootView, id);
      if (hwkRadioQu == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a LinearLayoutCompat for the
      // cast to work.
      return new FragmentReportDetailBinding((LinearLayoutCompat) rootView, hwkFreeQuRV,
          hwkRadioAns, hwkRadioGroup, hwkRadioQu);
    }
    // All four children share this failure path: id is whatever was assigned just before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
