/*
 * Inflates or wraps the widget_live_class_list layout and holds its LinearLayoutCompat root with
 * four children: two TextViews, a MagicIndicator and a RecyclerView. Each inflate overload builds
 * the tree and passes the root to bind, which can also be used on a view inflated elsewhere. bind
 * checks the four ids in order and either returns a binding with every field non-null or throws
 * naming the first missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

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

import com.selrito.jzjx.commonlib.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class WidgetLiveClassListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView liveClsAll;

  /**
   * MagicIndicator comes from a third-party indicator library; this binding only finds it and
   * keeps the reference.
   */
  @NonNull
  public final MagicIndicator liveClsIndicator;

  /**
   * Holds only the view; nothing here sets a layout manager or adapter on it.
   */
  @NonNull
  public final RecyclerView liveClsRV;

  @NonNull
  public final TextView liveClsTitle;

  private WidgetLiveClassListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView liveClsAll, @NonNull MagicIndicator liveClsIndicator,
      @NonNull RecyclerView liveClsRV, @NonNull TextView liveClsTitle) {
    this.rootView = rootView;
    this.liveClsAll = liveClsAll;
    this.liveClsIndicator = liveClsIndicator;
    this.liveClsRV = liveClsRV;
    this.liveClsTitle = liveClsTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLiveClassListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLiveClassListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params only; the root is added to parent below when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_live_class_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLiveClassListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it for the error.
    int id;
    missingId: {
      id = R.id.liveClsAll;
      TextView liveClsAll = ViewBindings.findChildViewById(rootView, id);
      if (liveClsAll == null) {
        break missingId;
      }

      id = R.id.liveClsIndicator;
      MagicIndicator liveClsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (liveClsIndicator == null) {
        break missingId;
      }

      id = R.id.liveClsRV;
      RecyclerView liveClsRV = ViewBindings.findChildViewById(rootView, id);
      if (liveClsRV == null) {
        break missingId;
      }

      id = R.id.liveClsTitle;
      TextView liveClsTitle = ViewBindings.findChildViewById(rootView, id);
      if (liveClsTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayoutCompat.
      return new WidgetLiveClassListBinding((LinearLayoutCompat) rootView, liveClsAll,
          liveClsIndicator, liveClsRV, liveClsTitle);
    }
    // A layout without liveClsRV breaks out after liveClsAll and liveClsIndicator are found, so
    // the message names liveClsRV and liveClsTitle is not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
