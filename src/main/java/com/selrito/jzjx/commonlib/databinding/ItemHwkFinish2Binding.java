/*
 * Binds the item_hwk_finish_2 layout into a holder with its LinearLayoutCompat root, one ImageView
 * and four TextViews. bind looks up each child by ID in field order and reaches the private
 * constructor only when all five exist. inflate builds the tree and feeds it through bind, so both
 * entry points enforce the same check.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemHwkFinish2Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView hwkArrow;

  @NonNull
  public final TextView hwkClsNum;

  @NonNull
  public final TextView hwkFinishName;

  @NonNull
  public final TextView hwkOverdue;

  @NonNull
  public final TextView hwkTime;

  private ItemHwkFinish2Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView hwkArrow, @NonNull TextView hwkClsNum,
      @NonNull TextView hwkFinishName, @NonNull TextView hwkOverdue, @NonNull TextView hwkTime) {
    this.rootView = rootView;
    this.hwkArrow = hwkArrow;
    this.hwkClsNum = hwkClsNum;
    this.hwkFinishName = hwkFinishName;
    this.hwkOverdue = hwkOverdue;
    this.hwkTime = hwkTime;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // The outer view, identical to the one passed to bind. The child fields are views inside it.
    return rootView;
  }

  @NonNull
  public static ItemHwkFinish2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkFinish2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying the parent lets its layout params apply to the root, while attachment waits for
    // addView. attachToParent true with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.item_hwk_finish_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkFinish2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Five lookups run in the order hwkArrow, hwkClsNum, hwkFinishName, hwkOverdue, hwkTime. For
    // example, if hwkOverdue and hwkTime are both missing, the first three succeed, the break
    // fires at hwkOverdue and the message names it.
    missingId: {
      id = R.id.hwkArrow;
      ImageView hwkArrow = ViewBindings.findChildViewById(rootView, id);
      if (hwkArrow == null) {
        break missingId;
      }

      id = R.id.hwkClsNum;
      TextView hwkClsNum = ViewBindings.findChildViewById(rootView, id);
      if (hwkClsNum == null) {
        break missingId;
      }

      id = R.id.hwkFinishName;
      TextView hwkFinishName = ViewBindings.findChildViewById(rootView, id);
      if (hwkFinishName == null) {
        break missingId;
      }

      id = R.id.hwkOverdue;
      TextView hwkOverdue = ViewBindings.findChildViewById(rootView, id);
      if (hwkOverdue == null) {
        break missingId;
      }

      id = R.id.hwkTime;
      TextView hwkTime = ViewBindings.findChildViewById(rootView, id);
      if (hwkTime == null) {
        break missingId;
      }

      return new ItemHwkFinish2Binding((LinearLayoutCompat) rootView, hwkArrow, hwkClsNum,
          hwkFinishName, hwkOverdue, hwkTime);
    }
    // getResourceName converts the failed ID into its resource name, which is appended to the
    // fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
