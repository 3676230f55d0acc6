/*
 * Binds the item_hwk_answer_img layout, rooted in a ConstraintLayout, exposing one TextView and
 * three ImageViews as final fields. inflate produces the tree and passes it to bind. bind finds
 * each child by ID, and the private constructor is reached only once all four exist.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemHwkAnswerImgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemAnswerAddText;

  @NonNull
  public final ImageView itemAnswerBtnAdd;

  @NonNull
  public final ImageView itemAnswerBtnDel;

  @NonNull
  public final ImageView itemAnswerImg;

  private ItemHwkAnswerImgBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemAnswerAddText, @NonNull ImageView itemAnswerBtnAdd,
      @NonNull ImageView itemAnswerBtnDel, @NonNull ImageView itemAnswerImg) {
    this.rootView = rootView;
    this.itemAnswerAddText = itemAnswerAddText;
    this.itemAnswerBtnAdd = itemAnswerBtnAdd;
    this.itemAnswerBtnDel = itemAnswerBtnDel;
    this.itemAnswerImg = itemAnswerImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Typed as ConstraintLayout, so callers get that type without casting. It is the same object
    // bind received.
    return rootView;
  }

  @NonNull
  public static ItemHwkAnswerImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkAnswerImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation, and attaching happens separately
    // below. Passing attachToParent true with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.item_hwk_answer_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkAnswerImgBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so on a missing child the break carries that child's
    // ID out. For example, if only itemAnswerBtnDel is absent, the first two lookups pass and the
    // message names itemAnswerBtnDel.
    missingId: {
      id = R.id.itemAnswerAddText;
      TextView itemAnswerAddText = ViewBindings.findChildViewById(rootView, id);
      if (itemAnswerAddText == null) {
        break missingId;
      }

      id = R.id.itemAnswerBtnAdd;
      ImageView itemAnswerBtnAdd = ViewBindings.findChildViewById(rootView, id);
      if (itemAnswerBtnAdd == null) {
        break missingId;
      }

      id = R.id.itemAnswerBtnDel;
      ImageView itemAnswerBtnDel = ViewBindings.findChildViewById(rootView, id);
      if (itemAnswerBtnDel == null) {
        break missingId;
      }

      id = R.id.itemAnswerImg;
      ImageView itemAnswerImg = ViewBindings.findChildViewById(rootView, id);
      if (itemAnswerImg == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the layout's outer view is not a
      // ConstraintLayout.
      return new ItemHwkAnswerImgBinding((ConstraintLayout) rootView, itemAnswerAddText,
          itemAnswerBtnAdd, itemAnswerBtnDel, itemAnswerImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
