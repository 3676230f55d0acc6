/*
 * Holds typed references to seven views of the fragment_tutorship layout under a
 * LinearLayoutCompat root: three IconTextView views, a MagicIndicator, a RecyclerView, a Banner
 * and a SmartRefreshLayout. inflate creates the tree without attaching it during inflation and
 * hands the root to bind. bind looks the ids up in a fixed order from btn_live to
 * tutorship_refresh, so a returned binding always has all seven fields set. The first id not found
 * stops the search and is reported through a NullPointerException with its resource name.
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
import com.selrito.jzjx.commonlib.ui.widget.IconTextView;
import com.selrito.jzjx.teacher.R;
import com.youth.banner.Banner;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentTutorshipBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final IconTextView btnLive;

  @NonNull
  public final IconTextView btnOffline;

  @NonNull
  public final IconTextView btnOnline;

  @NonNull
  public final MagicIndicator offlineIndicator;

  @NonNull
  public final RecyclerView offlineQuRv;

  @NonNull
  public final Banner tutorshipBanner;

  @NonNull
  public final SmartRefreshLayout tutorshipRefresh;

  /**
   * Private; only bind constructs instances, after every lookup has succeeded.
   */
  private FragmentTutorshipBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull IconTextView btnLive, @NonNull IconTextView btnOffline,
      @NonNull IconTextView btnOnline, @NonNull MagicIndicator offlineIndicator,
      @NonNull RecyclerView offlineQuRv, @NonNull Banner tutorshipBanner,
      @NonNull SmartRefreshLayout tutorshipRefresh) {
    this.rootView = rootView;
    this.btnLive = btnLive;
    this.btnOffline = btnOffline;
    this.btnOnline = btnOnline;
    this.offlineIndicator = offlineIndicator;
    this.offlineQuRv = offlineQuRv;
    this.tutorshipBanner = tutorshipBanner;
    this.tutorshipRefresh = tutorshipRefresh;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTutorshipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params during inflation. When attachToParent is true, it also
   * receives the root through addView afterwards.
   */
  @NonNull
  public static FragmentTutorshipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tutorship, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTutorshipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // For example, if offline_qu_rv is missing, btn_live through offlineIndicator are found and id
    // is last set to R.id.offline_qu_rv. The block then exits before tutorship_banner and
    // tutorship_refresh are looked up.
    missingId: {
      id = R.id.btn_live;
      IconTextView btnLive = ViewBindings.findChildViewById(rootView, id);
      if (btnLive == null) {
        break missingId;
      }

      id = R.id.btn_offline;
      IconTextView btnOffline = ViewBindings.findChildViewById(rootView, id);
      if (btnOffline == null) {
        break missingId;
      }

      id = R.id.btn_online;
      IconTextView btnOnline = ViewBindings.findChildViewById(rootView, id);
      if (btnOnline == null) {
        break missingId;
      }

      id = R.id.offlineIndicator;
      MagicIndicator offlineIndicator = ViewBindings.findChildViewById(rootView, id);
      if (offlineIndicator == null) {
        break missingId;
      }

      id = R.id.offline_qu_rv;
      RecyclerView offlineQuRv = ViewBindings.findChildViewById(rootView, id);
      if (offlineQuRv == null) {
        break missingId;
      }

      id = R.id.tutorship_banner;
      Banner tutorshipBanner = ViewBindings.findChildViewById(rootView, id);
      if (tutorshipBanner == null) {
        break missingId;
      }

      id = R.id.tutorship_refresh;
      SmartRefreshLayout tutorshipRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tutorshipRefresh == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayoutCompat; any other root type throws
      // ClassCastException.
      return new FragmentTutorshipBinding((LinearLayoutCompat) rootView, btnLive, btnOffline,
          btnOnline, offlineIndicator, offlineQuRv, tutorshipBanner, tutorshipRefresh);
    }
    // The exception message uses the readable resource name rather than the int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
