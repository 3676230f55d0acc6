/*
 * Holds the four views of the item_city layout under a FrameLayout root, so callers use fields
 * instead of looking views up by id. Both inflate overloads hand the new root to bind. bind finds
 * each child by id in a fixed order and builds the holder only when all of them are present.
 * Otherwise it throws a NullPointerException that names the missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemCityBinding implements ViewBinding {
  /**
   * Private; callers reach it only through getRoot, which returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cityLoc;

  @NonNull
  public final LinearLayoutCompat cityLocGroup;

  @NonNull
  public final TextView cityTitle;

  @NonNull
  public final TextView cityTv;

  private ItemCityBinding(@NonNull FrameLayout rootView, @NonNull TextView cityLoc,
      @NonNull LinearLayoutCompat cityLocGroup, @NonNull TextView cityTitle,
      @NonNull TextView cityTv) {
    this.rootView = rootView;
    this.cityLoc = cityLoc;
    this.cityLocGroup = cityLocGroup;
    this.cityTitle = cityTitle;
    this.cityTv = cityTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view afterwards when asked, so parent must be non-null
    // whenever attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.item_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCityBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.city_loc;
      TextView cityLoc = ViewBindings.findChildViewById(rootView, id);
      if (cityLoc == null) {
        break missingId;
      }

      id = R.id.city_loc_group;
      LinearLayoutCompat cityLocGroup = ViewBindings.findChildViewById(rootView, id);
      if (cityLocGroup == null) {
        break missingId;
      }

      id = R.id.city_title;
      TextView cityTitle = ViewBindings.findChildViewById(rootView, id);
      if (cityTitle == null) {
        break missingId;
      }

      id = R.id.city_tv;
      TextView cityTv = ViewBindings.findChildViewById(rootView, id);
      if (cityTv == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new ItemCityBinding((FrameLayout) rootView, cityLoc, cityLocGroup, cityTitle, cityTv);
    }
    // Example: if city_loc and city_loc_group exist but city_title does not, id holds
    // R.id.city_title here and city_tv is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
