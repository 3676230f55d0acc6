/*
 * Inflates or binds the item_home_ad layout, whose root is a FrameLayout, and holds its four
 * required children: one ImageView and three AppCompatTextViews. The inflate overloads build the
 * tree and delegate to bind, which looks up each child by id in a fixed order. bind returns an
 * instance only if all four are found and throws NullPointerException naming the first one that is
 * absent.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemHomeAdBinding implements ViewBinding {
  /**
   * Returned by getRoot. It holds the same object that was passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView adDesc;

  @NonNull
  public final ImageView adImg;

  @NonNull
  public final AppCompatTextView adTime;

  @NonNull
  public final AppCompatTextView adTitle;

  private ItemHomeAdBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView adDesc,
      @NonNull ImageView adImg, @NonNull AppCompatTextView adTime,
      @NonNull AppCompatTextView adTitle) {
    this.rootView = rootView;
    this.adDesc = adDesc;
    this.adImg = adImg;
    this.adTime = adTime;
    this.adTitle = adTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no LayoutParams from a container
    // yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left off here and done below, after inflation. With attachToParent true, the
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_home_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeAdBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order ad_desc, ad_img, ad_time, ad_title, and the first null ends the
    // block early. If only ad_time is missing, the first two are found and id is R.id.ad_time when
    // control reaches the throw.
    missingId: {
      id = R.id.ad_desc;
      AppCompatTextView adDesc = ViewBindings.findChildViewById(rootView, id);
      if (adDesc == null) {
        break missingId;
      }

      id = R.id.ad_img;
      ImageView adImg = ViewBindings.findChildViewById(rootView, id);
      if (adImg == null) {
        break missingId;
      }

      id = R.id.ad_time;
      AppCompatTextView adTime = ViewBindings.findChildViewById(rootView, id);
      if (adTime == null) {
        break missingId;
      }

      id = R.id.ad_title;
      AppCompatTextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      // The cast to FrameLayout fails with ClassCastException if bind is given a root of another
      // type.
      return new ItemHomeAdBinding((FrameLayout) rootView, adDesc, adImg, adTime, adTitle);
    }
    // Reached only by a break, so id is always the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
