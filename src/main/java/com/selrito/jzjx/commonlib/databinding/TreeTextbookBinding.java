/*
 * Binds the tree_textbook layout, a LinearLayoutCompat root with two ImageViews, a TextView and
 * the root itself exposed as textbookRoot. inflate produces the tree and passes it to bind, which
 * finds textbookAction, textbookImgExpand and textbookName in that order and throws a
 * NullPointerException naming the first one missing. Callers reach both the root and its children
 * through the public fields.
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

public final class TreeTextbookBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView textbookAction;

  @NonNull
  public final ImageView textbookImgExpand;

  @NonNull
  public final TextView textbookName;

  /**
   * Refers to the same object as rootView, so it is found without a lookup.
   */
  @NonNull
  public final LinearLayoutCompat textbookRoot;

  private TreeTextbookBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView textbookAction, @NonNull ImageView textbookImgExpand,
      @NonNull TextView textbookName, @NonNull LinearLayoutCompat textbookRoot) {
    this.rootView = rootView;
    this.textbookAction = textbookAction;
    this.textbookImgExpand = textbookImgExpand;
    this.textbookName = textbookName;
    this.textbookRoot = textbookRoot;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TreeTextbookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TreeTextbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so bind gets this layout's root rather than parent.
    View root = inflater.inflate(R.layout.tree_textbook, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TreeTextbookBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null from any of the three lookups breaks out to the throw; the return is reached only
    // when all are found.
    missingId: {
      id = R.id.textbookAction;
      ImageView textbookAction = ViewBindings.findChildViewById(rootView, id);
      if (textbookAction == null) {
        break missingId;
      }

      id = R.id.textbookImgExpand;
      // Example: if textbookAction exists but textbookImgExpand does not, id is
      // R.id.textbookImgExpand at the break and textbookName is never searched.
      ImageView textbookImgExpand = ViewBindings.findChildViewById(rootView, id);
      if (textbookImgExpand == null) {
        break missingId;
      }

      id = R.id.textbookName;
      TextView textbookName = ViewBindings.findChildViewById(rootView, id);
      if (textbookName == null) {
        break missingId;
      }

      // textbookRoot needs no search because the root view carries that role, so this cast and the
      // one below give the same object; a different root type throws ClassCastException.
      LinearLayoutCompat textbookRoot = (LinearLayoutCompat) rootView;

      return new TreeTextbookBinding((LinearLayoutCompat) rootView, textbookAction,
          textbookImgExpand, textbookName, textbookRoot);
    }
    // id still holds the last identifier looked up, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
