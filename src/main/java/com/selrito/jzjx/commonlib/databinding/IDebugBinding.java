/*
 * Binds the i_debug layout: a LinearLayoutCompat root with an opName TextView and an opSwitch
 * SwitchCompat. Callers get a binding from inflate, which creates the root, or from bind on a root
 * they already have. bind looks up both children by id and throws, naming the first one absent,
 * before any binding is built.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class IDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView opName;

  @NonNull
  public final SwitchCompat opSwitch;

  private IDebugBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView opName,
      @NonNull SwitchCompat opSwitch) {
    this.rootView = rootView;
    this.opName = opName;
    this.opSwitch = opSwitch;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is built with no parent and not attached, so the caller has to add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching keeps parent-derived layout params; the attach
    // step below requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.i_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IDebugBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.opName;
      TextView opName = ViewBindings.findChildViewById(rootView, id);
      if (opName == null) {
        break missingId;
      }

      id = R.id.opSwitch;
      // A view under opSwitch that is not a SwitchCompat fails the cast on assignment with
      // ClassCastException.
      SwitchCompat opSwitch = ViewBindings.findChildViewById(rootView, id);
      if (opSwitch == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
      return new IDebugBinding((LinearLayoutCompat) rootView, opName, opSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
