/*
 * Binds the item_live_cls_search_result_teacher layout, whose root is a CardView, to typed fields
 * for an action TextView, a ShapeableImageView and a name TextView. inflate builds the tree and
 * hands the root to bind. bind looks the three views up by id in the order btnAction, tHead, tName
 * and stops at the first one missing.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.R;

public final class ItemLiveClsSearchResultTeacherBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ShapeableImageView tHead;

  @NonNull
  public final TextView tName;

  private ItemLiveClsSearchResultTeacherBinding(@NonNull CardView rootView,
      @NonNull TextView btnAction, @NonNull ShapeableImageView tHead, @NonNull TextView tName) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.tHead = tHead;
    this.tName = tName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClsSearchResultTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is only used for layout params during inflation; attaching is left to addView, which
   * requires a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ItemLiveClsSearchResultTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_cls_search_result_teacher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsSearchResultTeacherBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // A break jumps past the return to the throw. For example, with btnAction present and tHead
    // absent, id stays R.id.tHead and tName is never searched.
    missingId: {
      id = R.id.btnAction;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.tHead;
      ShapeableImageView tHead = ViewBindings.findChildViewById(rootView, id);
      if (tHead == null) {
        break missingId;
      }

      id = R.id.tName;
      TextView tName = ViewBindings.findChildViewById(rootView, id);
      if (tName == null) {
        break missingId;
      }

      // The root must be a CardView or this cast throws ClassCastException.
      return new ItemLiveClsSearchResultTeacherBinding((CardView) rootView, btnAction, tHead, tName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
