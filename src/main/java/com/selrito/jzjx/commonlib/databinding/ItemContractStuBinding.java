/*
 * Exposes the four TextViews of the item_contract_stu layout as final fields on a holder whose
 * root is a LinearLayoutCompat. The inflate overloads create the layout and pass its root to bind.
 * bind resolves contractID, contractName, contractPhone and contractUse by id in that order. The
 * holder is built only when all four are found; otherwise a NullPointerException carries the
 * resource name of the first missing view.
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

public final class ItemContractStuBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView contractID;

  @NonNull
  public final TextView contractName;

  @NonNull
  public final TextView contractPhone;

  @NonNull
  public final TextView contractUse;

  private ItemContractStuBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView contractID, @NonNull TextView contractName, @NonNull TextView contractPhone,
      @NonNull TextView contractUse) {
    this.rootView = rootView;
    this.contractID = contractID;
    this.contractName = contractName;
    this.contractPhone = contractPhone;
    this.contractUse = contractUse;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContractStuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContractStuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true the view is added by addView afterwards, so
    // parent must not be null in that case.
    View root = inflater.inflate(R.layout.item_contract_stu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContractStuBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the thrown message names the view that failed.
    int id;
    missingId: {
      id = R.id.contractID;
      TextView contractID = ViewBindings.findChildViewById(rootView, id);
      if (contractID == null) {
        break missingId;
      }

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

      id = R.id.contractUse;
      TextView contractUse = ViewBindings.findChildViewById(rootView, id);
      if (contractUse == null) {
        break missingId;
      }

      return new ItemContractStuBinding((LinearLayoutCompat) rootView, contractID, contractName,
          contractPhone, contractUse);
    }
    // Example: if contractID and contractName are found but contractPhone is not, id equals
    // R.id.contractPhone here and contractUse is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
