/*
 * Binds the activity_offline_qa layout by exposing its RecyclerView, SmartRefreshLayout and
 * TitleBarView as final fields. Callers get an instance from one of the inflate methods, which
 * inflate the layout and delegate to bind, or by passing an already inflated root to bind. bind
 * finds all three views before it constructs anything, so an instance never has a null field. The
 * first id that bind cannot find is turned into its resource name and thrown as a
 * NullPointerException.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityOfflineQaBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView offlineRV;

  @NonNull
  public final SmartRefreshLayout offlineRefresh;

  @NonNull
  public final TitleBarView offlineTitlebar;

  private ActivityOfflineQaBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView offlineRV, @NonNull SmartRefreshLayout offlineRefresh,
      @NonNull TitleBarView offlineTitlebar) {
    this.rootView = rootView;
    this.offlineRV = offlineRV;
    this.offlineRefresh = offlineRefresh;
    this.offlineTitlebar = offlineTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineQaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineQaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; attaching waits for the flag check below.
    View root = inflater.inflate(R.layout.activity_offline_qa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root goes to bind whether or not it was attached, so the same missing-view checks apply
    // in both cases.
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineQaBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which goes into the error message.
    int id;
    // Order matters only for reporting: if offlineRV and offlineTitlebar are both missing, the
    // message names offlineRV, because the search stops there.
    missingId: {
      id = R.id.offlineRV;
      RecyclerView offlineRV = ViewBindings.findChildViewById(rootView, id);
      if (offlineRV == null) {
        break missingId;
      }

      id = R.id.offlineRefresh;
      SmartRefreshLayout offlineRefresh = ViewBindings.findChildViewById(rootView, id);
      if (offlineRefresh == null) {
        break missingId;
      }

      id = R.id.offlineTitlebar;
      TitleBarView offlineTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (offlineTitlebar == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; otherwise this cast throws ClassCastException even
      // though every child was found.
      return new ActivityOfflineQaBinding((LinearLayoutCompat) rootView, offlineRV, offlineRefresh,
          offlineTitlebar);
    }
    // Runs only after a break, so id is never left unset here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
