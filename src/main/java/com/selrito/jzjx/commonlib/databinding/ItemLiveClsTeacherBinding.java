/*
 * Binds the item_live_cls_teacher layout, rooted in a ConstraintLayout, to fields for a
 * description, a ShapeableImageView head and a name. inflate creates the tree and delegates to
 * bind. bind is the single place that resolves ids, so both paths fail the same way when a view is
 * absent.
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

public final class ItemLiveClsTeacherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clsTeacherDesc;

  @NonNull
  public final ShapeableImageView clsTeacherHead;

  @NonNull
  public final TextView clsTeacherName;

  /**
   * Private: instances exist only after bind has found all three views.
   */
  private ItemLiveClsTeacherBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clsTeacherDesc, @NonNull ShapeableImageView clsTeacherHead,
      @NonNull TextView clsTeacherName) {
    this.rootView = rootView;
    this.clsTeacherDesc = clsTeacherDesc;
    this.clsTeacherHead = clsTeacherHead;
    this.clsTeacherName = clsTeacherName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClsTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater for layout params only; attachment happens through
   * addView, so a null parent with attachToParent true throws NullPointerException.
   */
  @NonNull
  public static ItemLiveClsTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_cls_teacher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsTeacherBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // Lookups run desc, head, name, and the first null breaks out to the throw with id still
    // naming that view. So a missing head reports clsTeacherHead even if the name is also missing.
    missingId: {
      id = R.id.clsTeacherDesc;
      TextView clsTeacherDesc = ViewBindings.findChildViewById(rootView, id);
      if (clsTeacherDesc == null) {
        break missingId;
      }

      id = R.id.clsTeacherHead;
      ShapeableImageView clsTeacherHead = ViewBindings.findChildViewById(rootView, id);
      if (clsTeacherHead == null) {
        break missingId;
      }

      id = R.id.clsTeacherName;
      TextView clsTeacherName = ViewBindings.findChildViewById(rootView, id);
      if (clsTeacherName == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root, otherwise it throws ClassCastException.
      return new ItemLiveClsTeacherBinding((ConstraintLayout) rootView, clsTeacherDesc,
          clsTeacherHead, clsTeacherName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
