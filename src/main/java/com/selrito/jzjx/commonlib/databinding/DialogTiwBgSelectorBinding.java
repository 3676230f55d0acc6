/*
 * Binds the dialog_tiw_bg_selector layout, a FrameLayout root holding two TextViews, tiwBgH5 and
 * tiwBgImg. The inflate overloads produce the root and pass it to bind. bind finds both children
 * by id, and the binding exists only if neither lookup fails. A failed lookup ends in a
 * NullPointerException naming the missing view.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DialogTiwBgSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tiwBgH5;

  @NonNull
  public final TextView tiwBgImg;

  private DialogTiwBgSelectorBinding(@NonNull FrameLayout rootView, @NonNull TextView tiwBgH5,
      @NonNull TextView tiwBgImg) {
    this.rootView = rootView;
    this.tiwBgH5 = tiwBgH5;
    this.tiwBgImg = tiwBgImg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTiwBgSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTiwBgSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached here; attachToParent true then calls parent.addView, so parent must
    // be non-null in that case.
    View root = inflater.inflate(R.layout.dialog_tiw_bg_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTiwBgSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // tiwBgH5 is checked first, so if both TextViews are missing, the error names tiwBgH5.
      id = R.id.tiwBgH5;
      TextView tiwBgH5 = ViewBindings.findChildViewById(rootView, id);
      if (tiwBgH5 == null) {
        break missingId;
      }

      id = R.id.tiwBgImg;
      TextView tiwBgImg = ViewBindings.findChildViewById(rootView, id);
      if (tiwBgImg == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws ClassCastException.
      return new DialogTiwBgSelectorBinding((FrameLayout) rootView, tiwBgH5, tiwBgImg);
    }
    // The exception message ends with the full resource name of the missing view, such as
    // package:id/tiwBgImg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
