/*
 * Wraps the item_contract_cls layout, whose LinearLayoutCompat root holds one required TextView.
 * Inflation always ends in bind, which looks that view up by id. bind either returns the holder or
 * throws a NullPointerException naming the missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemContractClsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView contractClsName;

  private ItemContractClsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView contractClsName) {
    this.rootView = rootView;
    this.contractClsName = contractClsName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContractClsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is created without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContractClsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_contract_cls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContractClsBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break always means contractClsName is absent.
    missingId: {
      id = R.id.contractClsName;
      TextView contractClsName = ViewBindings.findChildViewById(rootView, id);
      if (contractClsName == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayoutCompat.
      return new ItemContractClsBinding((LinearLayoutCompat) rootView, contractClsName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
