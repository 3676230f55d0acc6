/*
 * Binds R.layout.item_group_member: a ConstraintLayout root with a ShapeableImageView head and
 * three text views for name, info and a mute control. inflate builds the tree and passes the root
 * to bind. bind finds the four children in a fixed order and throws, naming the first missing id.
 * The fields are final, so a holder keeps one set of views for as long as it keeps the binding.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.R;

public final class ItemGroupMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView groupMemberBtnMute;

  /**
   * Typed as ShapeableImageView, so the view under this id must be that class or a subclass, or
   * the assignment from the lookup throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView groupMemberHead;

  @NonNull
  public final TextView groupMemberInfo;

  @NonNull
  public final TextView groupMemberName;

  private ItemGroupMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView groupMemberBtnMute, @NonNull ShapeableImageView groupMemberHead,
      @NonNull TextView groupMemberInfo, @NonNull TextView groupMemberName) {
    this.rootView = rootView;
    this.groupMemberBtnMute = groupMemberBtnMute;
    this.groupMemberHead = groupMemberHead;
    this.groupMemberInfo = groupMemberInfo;
    this.groupMemberName = groupMemberName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching is done by addView and fails on a null parent.
    View root = inflater.inflate(R.layout.item_group_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupMemberBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run groupMemberBtnMute, groupMemberHead, groupMemberInfo, groupMemberName. For a
    // layout missing only groupMemberInfo, id ends as R.id.groupMemberInfo and that name is
    // reported.
    missingId: {
      id = R.id.groupMemberBtnMute;
      TextView groupMemberBtnMute = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberBtnMute == null) {
        break missingId;
      }

      id = R.id.groupMemberHead;
      ShapeableImageView groupMemberHead = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberHead == null) {
        break missingId;
      }

      id = R.id.groupMemberInfo;
      TextView groupMemberInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberInfo == null) {
        break missingId;
      }

      id = R.id.groupMemberName;
      TextView groupMemberName = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberName == null) {
        break missingId;
      }

      // Cast to ConstraintLayout; a root of another type throws ClassCastException here.
      return new ItemGroupMemberBinding((ConstraintLayout) rootView, groupMemberBtnMute,
          groupMemberHead, groupMemberInfo, groupMemberName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
