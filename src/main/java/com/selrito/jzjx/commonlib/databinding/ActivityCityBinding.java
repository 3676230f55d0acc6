/*
 * Holds typed references to the views of the activity_city layout: a ConstraintLayout root, two
 * RecyclerView lists and a TitleBarView. Either inflate overload builds the layout and passes its
 * root to bind. bind looks up each child by id and throws if any is absent, so a returned instance
 * has every field set. getRoot returns the same root that was given to bind.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityCityBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final RecyclerView cityRv;

   @NonNull
   public final TitleBarView cityTitlebar;

   @NonNull
   public final RecyclerView provinceRv;

   private ActivityCityBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView cityRv,
       @NonNull TitleBarView cityTitlebar, @NonNull RecyclerView provinceRv) {
      this.rootView = rootView;
      this.cityRv = cityRv;
      this.cityTitlebar = cityTitlebar;
      this.provinceRv = provinceRv;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static ActivityCityBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root gets no layout params from a container and is not attached.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityCityBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent is passed only so the inflater can build fitting layout params. attachToRoot is
      // false, and any attaching is done by hand below, so inflate returns the layout's own root,
      // which bind needs.
      View root = inflater.inflate(R.layout.activity_city, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ActivityCityBinding bind(@NonNull View rootView) {
      // Any missing view breaks out so its resource name can be reported.
      int id;
      // Ids are checked in the order city_rv, city_titlebar, province_rv. id keeps the last one
      // tried, so after a break it names the first missing view. For example, if the title bar is
      // absent the message names city_titlebar and province_rv is never searched.
      missingId: {
        id = R.id.city_rv;
        RecyclerView cityRv = ViewBindings.findChildViewById(rootView, id);
        if (cityRv == null) {
          break missingId;
        }

        id = R.id.city_titlebar;
        TitleBarView cityTitlebar = ViewBindings.findChildViewById(rootView, id);
        if (cityTitlebar == null) {
          break missingId;
        }

        id = R.id.province_rv;
        RecyclerView provinceRv = ViewBindings.findChildViewById(rootView, id);
        if (provinceRv == null) {
          break missingId;
        }

        // The cast assumes the layout's root is a ConstraintLayout; a view of another type would
        // throw ClassCastException here.
        return new ActivityCityBinding((ConstraintLayout) rootView, cityRv, cityTitlebar,
            provinceRv);
      }
      // Reached only through a break. getResourceName gives the full package:id/name form for the
      // message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
