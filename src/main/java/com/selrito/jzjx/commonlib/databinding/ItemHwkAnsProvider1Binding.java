/*
 * Inflates or wraps the item_hwk_ans_provider_1 layout and exposes its LinearLayoutCompat root,
 * one ImageView and two TextViews as typed final fields. Both inflate overloads end in bind, which
 * is the only path to the private constructor. Any instance therefore holds a root whose three
 * required children were all found.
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

public final class ItemHwkAnsProvider1Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView hwkAnsP1Arrow;

  @NonNull
  public final TextView hwkAnsP1Name;

  @NonNull
  public final TextView hwkAnsP1Rate;

  private ItemHwkAnsProvider1Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView hwkAnsP1Arrow, @NonNull TextView hwkAnsP1Name,
      @NonNull TextView hwkAnsP1Rate) {
    this.rootView = rootView;
    this.hwkAnsP1Arrow = hwkAnsP1Arrow;
    this.hwkAnsP1Name = hwkAnsP1Name;
    this.hwkAnsP1Rate = hwkAnsP1Rate;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkAnsProvider1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkAnsProvider1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root gets layout params built for that
    // parent. Attaching is always done by hand just below, so attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_hwk_ans_provider_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkAnsProvider1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so when a view is missing the break leaves
    // id naming that view. For example, if hwkAnsP1Name and hwkAnsP1Rate are both absent, the
    // message names hwkAnsP1Name because it is checked first.
    missingId: {
      id = R.id.hwkAnsP1Arrow;
      ImageView hwkAnsP1Arrow = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP1Arrow == null) {
        break missingId;
      }

      id = R.id.hwkAnsP1Name;
      TextView hwkAnsP1Name = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP1Name == null) {
        break missingId;
      }

      id = R.id.hwkAnsP1Rate;
      TextView hwkAnsP1Rate = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP1Rate == null) {
        break missingId;
      }

      return new ItemHwkAnsProvider1Binding((LinearLayoutCompat) rootView, hwkAnsP1Arrow,
          hwkAnsP1Name, hwkAnsP1Rate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
