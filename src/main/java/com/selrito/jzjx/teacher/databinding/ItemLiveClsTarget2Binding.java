/*
 * Inflates or binds the item_live_cls_target_2 layout, a LinearLayoutCompat root with two required
 * children: the ImageView target2Check and the TextView target2Name. Both inflate methods build
 * the tree and delegate to bind. bind finds each child by id and either returns the binding or
 * throws NullPointerException naming the first absent child.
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

public final class ItemLiveClsTarget2Binding implements ViewBinding {
  /**
   * Exposed only by getRoot, and cast to LinearLayoutCompat when bind constructs the object.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView target2Check;

  @NonNull
  public final TextView target2Name;

  private ItemLiveClsTarget2Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView target2Check, @NonNull TextView target2Name) {
    this.rootView = rootView;
    this.target2Check = target2Check;
    this.target2Name = target2Name;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveClsTarget2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root stays detached without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveClsTarget2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. Only the addView call below does, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_live_cls_target_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsTarget2Binding bind(@NonNull View rootView) {
    int id;
    // target2Check is looked up before target2Name. If both are missing, only target2Check is
    // reported, because the block exits at the first null.
    missingId: {
      id = R.id.target2Check;
      ImageView target2Check = ViewBindings.findChildViewById(rootView, id);
      if (target2Check == null) {
        break missingId;
      }

      id = R.id.target2Name;
      TextView target2Name = ViewBindings.findChildViewById(rootView, id);
      if (target2Name == null) {
        break missingId;
      }

      // Runs only with both children found. The cast throws ClassCastException for a root that is
      // not a LinearLayoutCompat.
      return new ItemLiveClsTarget2Binding((LinearLayoutCompat) rootView, target2Check, target2Name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
