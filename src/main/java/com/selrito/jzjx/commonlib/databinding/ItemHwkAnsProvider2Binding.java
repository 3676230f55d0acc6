/*
 * Binds the item_hwk_ans_provider_2 layout to a typed holder: its LinearLayoutCompat root, an
 * ImageView, two TextViews and a ProgressBar. inflate creates the view tree and hands it to bind,
 * and bind can also be called on an already inflated root. The private constructor is reached only
 * from bind, after every lookup has returned a view.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemHwkAnsProvider2Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView hwkAnsP2Arrow;

  @NonNull
  public final TextView hwkAnsP2Order;

  @NonNull
  public final TextView hwkAnsP2Percent;

  @NonNull
  public final ProgressBar hwkAnsP2Progress;

  private ItemHwkAnsProvider2Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView hwkAnsP2Arrow, @NonNull TextView hwkAnsP2Order,
      @NonNull TextView hwkAnsP2Percent, @NonNull ProgressBar hwkAnsP2Progress) {
    this.rootView = rootView;
    this.hwkAnsP2Arrow = hwkAnsP2Arrow;
    this.hwkAnsP2Order = hwkAnsP2Order;
    this.hwkAnsP2Percent = hwkAnsP2Percent;
    this.hwkAnsP2Progress = hwkAnsP2Progress;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // Returns the outermost view, the same object passed to bind, so it can be attached or shown
    // while the child fields still point into it.
    return rootView;
  }

  @NonNull
  public static ItemHwkAnsProvider2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached tree: no parent supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkAnsProvider2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater. The root is added with addView only after
    // inflation, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_hwk_ans_provider_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkAnsProvider2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.hwkAnsP2Arrow;
      ImageView hwkAnsP2Arrow = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP2Arrow == null) {
        break missingId;
      }

      id = R.id.hwkAnsP2Order;
      TextView hwkAnsP2Order = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP2Order == null) {
        break missingId;
      }

      id = R.id.hwkAnsP2Percent;
      TextView hwkAnsP2Percent = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP2Percent == null) {
        break missingId;
      }

      id = R.id.hwkAnsP2Progress;
      ProgressBar hwkAnsP2Progress = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP2Progress == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayoutCompat. A root of another type fails
      // here with ClassCastException, even after all four children were found.
      return new ItemHwkAnsProvider2Binding((LinearLayoutCompat) rootView, hwkAnsP2Arrow,
          hwkAnsP2Order, hwkAnsP2Percent, hwkAnsP2Progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
