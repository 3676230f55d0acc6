/*
 * Gives typed access to the views of the activity_city layout: two RecyclerViews and a
 * TitleBarView under a ConstraintLayout root. inflate creates the layout and delegates to bind,
 * which looks each child up by its snake_case id, such as city_rv for cityRv. It builds the
 * binding only when all three are found, and otherwise throws.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attaching is done separately and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCityBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups go city_rv, city_titlebar, province_rv; if province_rv is missing, the first two
    // results are discarded and id names province_rv.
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

      // Here the root must be a ConstraintLayout, unlike the LinearLayoutCompat roots of the hwk
      // layouts.
      return new ActivityCityBinding((ConstraintLayout) rootView, cityRv, cityTitlebar,
          provinceRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
