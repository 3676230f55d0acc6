/*
 * Binds the item_textbook layout, a LinearLayoutCompat root holding a TextView with id
 * textbookName, to typed fields. inflate builds the view tree and hands it to bind, which finds
 * the child and throws a NullPointerException naming the id when it is absent.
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

public final class ItemTextbookBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView textbookName;

  private ItemTextbookBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView textbookName) {
    this.rootView = rootView;
    this.textbookName = textbookName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextbookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attaching is left to the step below so the
    // returned view is always the inflated root.
    View root = inflater.inflate(R.layout.item_textbook, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextbookBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block to the shared throw; the return inside is
    // reached only when every required view was found.
    missingId: {
      id = R.id.textbookName;
      TextView textbookName = ViewBindings.findChildViewById(rootView, id);
      if (textbookName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayoutCompat.
      return new ItemTextbookBinding((LinearLayoutCompat) rootView, textbookName);
    }
    // id still holds the identifier whose lookup failed, so the message names that view's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
