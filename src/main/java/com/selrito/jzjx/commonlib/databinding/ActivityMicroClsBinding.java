/*
 * Binds the activity_micro_cls layout, a LinearLayoutCompat root that holds a RecyclerView, a
 * SmartRefreshLayout and a TitleBarView. Inflation feeds bind, which looks up the three ids in
 * order. It builds the binding only when all three are present, and otherwise throws a
 * NullPointerException naming the first id it could not find.
 */
package com.selrito.jzjx.commonlib.databinding;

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
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityMicroClsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView microClsRV;

  @NonNull
  public final SmartRefreshLayout microClsRefresh;

  @NonNull
  public final TitleBarView microClsTitlebar;

  private ActivityMicroClsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView microClsRV, @NonNull SmartRefreshLayout microClsRefresh,
      @NonNull TitleBarView microClsTitlebar) {
    this.rootView = rootView;
    this.microClsRV = microClsRV;
    this.microClsRefresh = microClsRefresh;
    this.microClsTitlebar = microClsTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMicroClsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMicroClsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens just after, and only when
    // asked, so a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_micro_cls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMicroClsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, so a missing view can be named below.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If both microClsRV and microClsTitlebar are
      // absent, the message names microClsRV because the block exits at the first miss.
      id = R.id.microClsRV;
      RecyclerView microClsRV = ViewBindings.findChildViewById(rootView, id);
      if (microClsRV == null) {
        break missingId;
      }

      id = R.id.microClsRefresh;
      SmartRefreshLayout microClsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (microClsRefresh == null) {
        break missingId;
      }

      id = R.id.microClsTitlebar;
      TitleBarView microClsTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (microClsTitlebar == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded. The cast requires the root to be a
      // LinearLayoutCompat, or it throws ClassCastException.
      return new ActivityMicroClsBinding((LinearLayoutCompat) rootView, microClsRV, microClsRefresh,
          microClsTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
