/*
 * Exposes the cover image and four text views of the item_book_detail_base_info layout as final
 * fields beside the LinearLayoutCompat root. inflate builds the tree and calls bind. bind checks
 * the five ids in a fixed sequence and either constructs the binding or throws with the name of
 * the first id it did not find. Every field is non-null once an instance exists, so callers can
 * write to the views without checks.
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

public final class ItemBookDetailBaseInfoBinding implements ViewBinding {
  /**
   * Root returned by getRoot; the top element of item_book_detail_base_info must be a
   * LinearLayoutCompat for bind to succeed.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView characterCountView;

  @NonNull
  public final ImageView corverImg;

  @NonNull
  public final TextView levelView;

  @NonNull
  public final TextView subjectView;

  @NonNull
  public final TextView versionView;

  /**
   * Called only by bind, which passes the root and the five resolved children.
   */
  private ItemBookDetailBaseInfoBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView characterCountView, @NonNull ImageView corverImg,
      @NonNull TextView levelView, @NonNull TextView subjectView, @NonNull TextView versionView) {
    this.rootView = rootView;
    this.characterCountView = characterCountView;
    this.corverImg = corverImg;
    this.levelView = levelView;
    this.subjectView = subjectView;
    this.versionView = versionView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookDetailBaseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false to the other overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookDetailBaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept false for the inflater so that root remains the layout's top view;
    // attaching happens on the next lines.
    View root = inflater.inflate(R.layout.item_book_detail_base_info, parent, false);
    // parent is dereferenced only when this flag is true, so a null parent is fine when it is
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookDetailBaseInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup exits this block with id naming the view that is absent.
    missingId: {
      // Checks run in this order, so the count view is reported first if several are missing.
      id = R.id.characterCountView;
      TextView characterCountView = ViewBindings.findChildViewById(rootView, id);
      if (characterCountView == null) {
        break missingId;
      }

      id = R.id.corverImg;
      ImageView corverImg = ViewBindings.findChildViewById(rootView, id);
      if (corverImg == null) {
        break missingId;
      }

      id = R.id.levelView;
      TextView levelView = ViewBindings.findChildViewById(rootView, id);
      if (levelView == null) {
        break missingId;
      }

      id = R.id.subjectView;
      TextView subjectView = ViewBindings.findChildViewById(rootView, id);
      if (subjectView == null) {
        break missingId;
      }

      id = R.id.versionView;
      TextView versionView = ViewBindings.findChildViewById(rootView, id);
      if (versionView == null) {
        break missingId;
      }

      // A root of another type causes a ClassCastException here, after all five children were
      // found.
      return new ItemBookDetailBaseInfoBinding((LinearLayoutCompat) rootView, characterCountView,
          corverImg, levelView, subjectView, versionView);
    }
    // The numeric id is resolved to its resource name so the message can point to the layout
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
