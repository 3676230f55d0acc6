/*
 * Wraps the activity_hwk_qu_detail layout so its three named views, a TextView, a FrameLayout and
 * a TitleBarView, are reachable as non-null fields beside a LinearLayoutCompat root. inflate
 * creates the tree and passes its root to bind. bind looks up each view in turn and constructs the
 * binding only when all three exist; otherwise it throws, naming the first absent id.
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
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityHwkQuDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkQuDetailBtn;

  @NonNull
  public final FrameLayout hwkQuDetailContainer;

  @NonNull
  public final TitleBarView hwkQuTitlebar;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private ActivityHwkQuDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkQuDetailBtn, @NonNull FrameLayout hwkQuDetailContainer,
      @NonNull TitleBarView hwkQuTitlebar) {
    this.rootView = rootView;
    this.hwkQuDetailBtn = hwkQuDetailBtn;
    this.hwkQuDetailContainer = hwkQuDetailContainer;
    this.hwkQuTitlebar = hwkQuTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkQuDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkQuDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root comes back; parent, if given, sets its layout params
    // and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_hwk_qu_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkQuDetailBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // With hwkQuDetailContainer absent, the block breaks after the second lookup, id holds
    // R.id.hwkQuDetailContainer, and hwkQuTitlebar is not searched.
    missingId: {
      id = R.id.hwkQuDetailBtn;
      TextView hwkQuDetailBtn = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuDetailBtn == null) {
        break missingId;
      }

      id = R.id.hwkQuDetailContainer;
      FrameLayout hwkQuDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuDetailContainer == null) {
        break missingId;
      }

      id = R.id.hwkQuTitlebar;
      TitleBarView hwkQuTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkQuTitlebar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat, or it throws
      // ClassCastException.
      return new ActivityHwkQuDetailBinding((LinearLayoutCompat) rootView, hwkQuDetailBtn,
          hwkQuDetailContainer, hwkQuTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
