/*
 * Binds the item_hwk_finish_1 layout, a LinearLayoutCompat root with one ImageView and one
 * TextView, into a holder whose fields are final and set once. inflate creates the tree and calls
 * bind, and bind checks both children before the private constructor runs.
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

public final class ItemHwkFinish1Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView hwkFinishArrow;

  @NonNull
  public final TextView hwkFinishTitle;

  private ItemHwkFinish1Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView hwkFinishArrow, @NonNull TextView hwkFinishTitle) {
    this.rootView = rootView;
    this.hwkFinishArrow = hwkFinishArrow;
    this.hwkFinishTitle = hwkFinishTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkFinish1Binding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree whose root gets no parent layout params. Attach it later if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkFinish1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_hwk_finish_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkFinish1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // hwkFinishArrow is checked before hwkFinishTitle, so with both absent the exception names
    // hwkFinishArrow. id always holds the ID of the lookup that failed.
    missingId: {
      id = R.id.hwkFinishArrow;
      ImageView hwkFinishArrow = ViewBindings.findChildViewById(rootView, id);
      if (hwkFinishArrow == null) {
        break missingId;
      }

      id = R.id.hwkFinishTitle;
      TextView hwkFinishTitle = ViewBindings.findChildViewById(rootView, id);
      if (hwkFinishTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayoutCompat throws ClassCastException if the layout root has
      // another type.
      return new ItemHwkFinish1Binding((LinearLayoutCompat) rootView, hwkFinishArrow,
          hwkFinishTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
