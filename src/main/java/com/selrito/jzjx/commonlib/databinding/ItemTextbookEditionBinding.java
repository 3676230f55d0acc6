/*
 * Binds the item_textbook_edition layout, a FrameLayout root with a TextView child textbookName.
 * inflate creates the tree without attaching it, optionally adds it to parent, then bind resolves
 * the child and either returns the binding or throws naming the missing id.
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

public final class ItemTextbookEditionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView textbookName;

  private ItemTextbookEditionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView textbookName) {
    this.rootView = rootView;
    this.textbookName = textbookName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextbookEditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextbookEditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the inflater returns this layout's root rather than
    // parent, which bind requires.
    View root = inflater.inflate(R.layout.item_textbook_edition, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextbookEditionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The break below skips the return and falls through to the throw, keeping one error path for
    // the lookup.
    missingId: {
      id = R.id.textbookName;
      TextView textbookName = ViewBindings.findChildViewById(rootView, id);
      if (textbookName == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemTextbookEditionBinding((FrameLayout) rootView, textbookName);
    }
    // Because id was set just before the failed lookup, the name here is always that of the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
