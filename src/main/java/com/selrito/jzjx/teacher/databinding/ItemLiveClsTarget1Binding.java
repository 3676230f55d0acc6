/*
 * Inflates or binds the item_live_cls_target_1 layout, whose root is a LinearLayoutCompat, and
 * holds four required children: two ImageViews and two TextViews. The inflate overloads create the
 * tree from R.layout.item_live_cls_target_1 and pass its root to bind. bind checks each child in
 * declaration order and creates the immutable binding only when none is missing. Otherwise it
 * throws NullPointerException naming the missing id.
 */
package com.selrito.jzjx.teacher.databinding;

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

import com.selrito.jzjx.teacher.R;

public final class ItemLiveClsTarget1Binding implements ViewBinding {
  /**
   * Typed as LinearLayoutCompat to match the cast in bind, and returned by getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView target1Arrow;

  @NonNull
  public final ImageView target1Check;

  @NonNull
  public final TextView target1Info;

  @NonNull
  public final TextView target1Name;

  /**
   * Private, so every instance comes from bind with all four children already checked for null.
   */
  private ItemLiveClsTarget1Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView target1Arrow, @NonNull ImageView target1Check,
      @NonNull TextView target1Info, @NonNull TextView target1Name) {
    this.rootView = rootView;
    this.target1Arrow = target1Arrow;
    this.target1Check = target1Check;
    this.target1Info = target1Info;
    this.target1Name = target1Name;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClsTarget1Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the root is detached and carries no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveClsTarget1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding to the parent is done separately below. attachToParent true with a null parent fails
    // at addView with NullPointerException.
    View root = inflater.inflate(R.layout.item_live_cls_target_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsTarget1Binding bind(@NonNull View rootView) {
    int id;
    // Lookups go target1Arrow, target1Check, target1Info, target1Name, and stop at the first null.
    // If target1Arrow exists but target1Check does not, id is R.id.target1Check at the break, and
    // the two TextViews are never searched.
    missingId: {
      id = R.id.target1Arrow;
      ImageView target1Arrow = ViewBindings.findChildViewById(rootView, id);
      if (target1Arrow == null) {
        break missingId;
      }

      id = R.id.target1Check;
      ImageView target1Check = ViewBindings.findChildViewById(rootView, id);
      if (target1Check == null) {
        break missingId;
      }

      id = R.id.target1Info;
      TextView target1Info = ViewBindings.findChildViewById(rootView, id);
      if (target1Info == null) {
        break missingId;
      }

      id = R.id.target1Name;
      TextView target1Name = ViewBindings.findChildViewById(rootView, id);
      if (target1Name == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. A root of any other type than
      // LinearLayoutCompat throws ClassCastException.
      return new ItemLiveClsTarget1Binding((LinearLayoutCompat) rootView, target1Arrow,
          target1Check, target1Info, target1Name);
    }
    // id still holds the failing id, which getResourceName turns into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
