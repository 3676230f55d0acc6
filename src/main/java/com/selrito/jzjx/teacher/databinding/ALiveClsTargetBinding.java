/*
 * Wraps the a_live_cls_target layout and gives typed access to its confirm text view, its
 * RecyclerView and its title bar. The inflate overloads build the tree and hand it to bind. bind
 * looks up each of the three ids once and either returns a binding with every field set or throws
 * a NullPointerException naming the absent id. getRoot returns the LinearLayoutCompat root.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ALiveClsTargetBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView liveTargetBtnOk;

  @NonNull
  public final RecyclerView liveTargetRV;

  @NonNull
  public final TitleBarView liveTargetTitleBar;

  private ALiveClsTargetBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView liveTargetBtnOk, @NonNull RecyclerView liveTargetRV,
      @NonNull TitleBarView liveTargetTitleBar) {
    this.rootView = rootView;
    this.liveTargetBtnOk = liveTargetBtnOk;
    this.liveTargetRV = liveTargetRV;
    this.liveTargetTitleBar = liveTargetTitleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ALiveClsTargetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to be measured against, so the
    // caller must supply layout params when it adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ALiveClsTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so that attaching happens at most once, through
    // the explicit addView below.
    View root = inflater.inflate(R.layout.a_live_cls_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The checks run in the order liveTargetBtnOk, liveTargetRV, liveTargetTitleBar. If both the
   * button and the list are missing, only the button's id is reported.
   */
  @NonNull
  public static ALiveClsTargetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.liveTargetBtnOk;
      TextView liveTargetBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (liveTargetBtnOk == null) {
        break missingId;
      }

      id = R.id.liveTargetRV;
      RecyclerView liveTargetRV = ViewBindings.findChildViewById(rootView, id);
      if (liveTargetRV == null) {
        break missingId;
      }

      id = R.id.liveTargetTitleBar;
      TitleBarView liveTargetTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (liveTargetTitleBar == null) {
        break missingId;
      }

      // This succeeds only when the root is a LinearLayoutCompat; otherwise the failure is a
      // ClassCastException, not the missing-view NullPointerException.
      return new ALiveClsTargetBinding((LinearLayoutCompat) rootView, liveTargetBtnOk, liveTargetRV,
          liveTargetTitleBar);
    }
    // The resource name gives the message a readable id in place of the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
