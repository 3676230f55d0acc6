/*
 * Binds the three TextViews of the item_contract_tch layout, contractName, contractPhone and
 * contractSubject, under a LinearLayoutCompat root. Each inflate path ends in bind, which looks
 * the views up by id in that order. bind stops at the first one that is absent and throws a
 * NullPointerException naming it; a holder exists only when all three were found.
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

public final class ItemContractTchBinding implements ViewBinding {
  /**
   * Private; getRoot is the only way out.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView contractName;

  @NonNull
  public final TextView contractPhone;

  @NonNull
  public final TextView contractSubject;

  private ItemContractTchBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView contractName, @NonNull TextView contractPhone,
      @NonNull TextView contractSubject) {
    this.rootView = rootView;
    this.contractName = contractName;
    this.contractPhone = contractPhone;
    this.contractSubject = contractSubject;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContractTchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the view gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContractTchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately through addView, so a null parent with attachToParent true
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_contract_tch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContractTchBinding bind(@NonNull View rootView) {
    // Tracks the id currently being resolved, which becomes the reported id on failure.
    int id;
    missingId: {
      id = R.id.contractName;
      TextView contractName = ViewBindings.findChildViewById(rootView, id);
      if (contractName == null) {
        break missingId;
      }

      id = R.id.contractPhone;
      TextView contractPhone = ViewBindings.findChildViewById(rootView, id);
      if (contractPhone == null) {
        break missingId;
      }

      id = R.id.contractSubject;
      TextView contractSubject = ViewBindings.findChildViewById(rootView, id);
      if (contractSubject == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayoutCompat.
      return new ItemContractTchBinding((LinearLayoutCompat) rootView, contractName, contractPhone,
          contractSubject);
    }
    // Example: if contractSubject is missing, id still holds R.id.contractSubject and the message
    // ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
