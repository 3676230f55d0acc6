/*
 * Wraps the a_exam_filter layout and exposes its three child views as final fields: a RecyclerView
 * plus two TextViews. The root is a LinearLayoutCompat. Both inflate overloads inflate the layout
 * and pass the root to bind. bind looks up each child by id and builds the instance only when all
 * three are found, so a returned binding never holds a null view.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class AExamFilterBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns it already typed as
   * LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final RecyclerView filterRV;

  @NonNull
  public final TextView okBtn;

  private AExamFilterBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView cancelBtn,
      @NonNull RecyclerView filterRV, @NonNull TextView okBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.filterRV = filterRV;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AExamFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from any container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AExamFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it; attach stays
    // false, and addView below does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.a_exam_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AExamFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.filterRV;
      RecyclerView filterRV = ViewBindings.findChildViewById(rootView, id);
      if (filterRV == null) {
        break missingId;
      }

      id = R.id.okBtn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // The root view itself must be a LinearLayoutCompat, otherwise this cast throws
      // ClassCastException after every child was found.
      return new AExamFilterBinding((LinearLayoutCompat) rootView, cancelBtn, filterRV, okBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
