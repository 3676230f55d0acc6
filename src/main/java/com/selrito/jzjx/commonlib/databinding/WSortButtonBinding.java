/*
 * Binds the w_sort_button layout, a LinearLayoutCompat root with an ImageView sortImg and a
 * TextView sortTitle. inflate builds the tree and hands it to bind, which resolves both children
 * in order and throws a NullPointerException naming the first missing id. Callers use the two
 * fields to set the sort label and its image.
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

public final class WSortButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView sortImg;

  @NonNull
  public final TextView sortTitle;

  private WSortButtonBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView sortImg,
      @NonNull TextView sortTitle) {
    this.rootView = rootView;
    this.sortImg = sortImg;
    this.sortTitle = sortTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WSortButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WSortButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned unattached so bind always sees this layout's own root; parent only
    // informs layout params.
    View root = inflater.inflate(R.layout.w_sort_button, parent, false);
    if (attachToParent) {
      // attachToParent true requires parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WSortButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // sortImg is searched before sortTitle, so if both are absent the message names sortImg.
    missingId: {
      id = R.id.sortImg;
      ImageView sortImg = ViewBindings.findChildViewById(rootView, id);
      if (sortImg == null) {
        break missingId;
      }

      id = R.id.sortTitle;
      // Example: with sortImg found and sortTitle missing, id is R.id.sortTitle when the block is
      // left, and that name is reported.
      TextView sortTitle = ViewBindings.findChildViewById(rootView, id);
      if (sortTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayoutCompat.
      return new WSortButtonBinding((LinearLayoutCompat) rootView, sortImg, sortTitle);
    }
    // id holds the failed identifier, which getResourceName converts for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
