/*
 * Binds the d_mark_input layout. inflate loads it and passes the root to bind, which looks up
 * markInput and then markInputDone. bind returns a binding holding both, or throws naming the
 * first one that is absent. The returned object only holds references: it adds no listeners and
 * keeps no other state.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DMarkInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final EditText markInput;

  @NonNull
  public final ImageView markInputDone;

  private DMarkInputBinding(@NonNull LinearLayoutCompat rootView, @NonNull EditText markInput,
      @NonNull ImageView markInputDone) {
    this.rootView = rootView;
    this.markInput = markInput;
    this.markInputDone = markInputDone;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DMarkInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and without attaching, so the caller must add getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DMarkInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the single addView below is the only attach step.
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.d_mark_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DMarkInputBinding bind(@NonNull View rootView) {
    // On the first missing child, id holds its resource id for the exception below.
    int id;
    missingId: {
      id = R.id.markInput;
      // findChildViewById searches below the root, excluding the root itself, so markInput may sit
      // at any depth inside the layout.
      EditText markInput = ViewBindings.findChildViewById(rootView, id);
      if (markInput == null) {
        break missingId;
      }

      id = R.id.markInputDone;
      ImageView markInputDone = ViewBindings.findChildViewById(rootView, id);
      if (markInputDone == null) {
        break missingId;
      }

      return new DMarkInputBinding((LinearLayoutCompat) rootView, markInput, markInputDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
