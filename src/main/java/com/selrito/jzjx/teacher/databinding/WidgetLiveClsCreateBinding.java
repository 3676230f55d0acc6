/*
 * Binds the widget_live_cls_create layout, which exposes only its LinearLayoutCompat root. inflate
 * builds the views and passes the root to bind. Since there are no child fields, bind does no id
 * lookups; it only checks the root and wraps it.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.selrito.jzjx.teacher.R;

public final class WidgetLiveClsCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The root is the binding's only state.
   */
  private WidgetLiveClsCreateBinding(@NonNull LinearLayoutCompat rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLiveClsCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLiveClsCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the layout root is returned. A true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.widget_live_cls_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLiveClsCreateBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation and is not enforced at runtime. This explicit check makes a
    // null argument fail with a named exception here instead of an unnamed one later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayoutCompat.
    return new WidgetLiveClsCreateBinding((LinearLayoutCompat) rootView);
  }
}
