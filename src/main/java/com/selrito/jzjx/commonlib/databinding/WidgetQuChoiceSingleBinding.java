/*
 * Wraps the widget_qu_choice_single layout in typed references to a LinearLayoutCompat root, two
 * TextViews and a nested LinearLayoutCompat container. inflate creates the view tree, attaches it
 * only when asked, and passes the root to bind. bind finds the three children below the root in a
 * fixed order. It builds the binding only when all three are present, and otherwise throws a
 * NullPointerException naming the missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class WidgetQuChoiceSingleBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView quAdd;

  @NonNull
  public final LinearLayoutCompat quItemContainer;

  @NonNull
  public final TextView quTitle;

  private WidgetQuChoiceSingleBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView quAdd, @NonNull LinearLayoutCompat quItemContainer,
      @NonNull TextView quTitle) {
    this.rootView = rootView;
    this.quAdd = quAdd;
    this.quItemContainer = quItemContainer;
    this.quTitle = quTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetQuChoiceSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetQuChoiceSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The result stays unattached, so bind receives the layout root rather than the parent. A
    // parent only contributes layout params to the root.
    View root = inflater.inflate(R.layout.widget_qu_choice_single, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetQuChoiceSingleBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, reports the id that was not found.
    int id;
    // Any null result breaks out of this block, skipping the later lookups. The order quAdd,
    // quItemContainer, quTitle decides which missing id gets reported.
    missingId: {
      id = R.id.quAdd;
      TextView quAdd = ViewBindings.findChildViewById(rootView, id);
      if (quAdd == null) {
        break missingId;
      }

      id = R.id.quItemContainer;
      // This container is looked up among the root's descendants, so it is a separate view from
      // the LinearLayoutCompat returned by getRoot().
      LinearLayoutCompat quItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (quItemContainer == null) {
        break missingId;
      }

      id = R.id.quTitle;
      TextView quTitle = ViewBindings.findChildViewById(rootView, id);
      if (quTitle == null) {
        break missingId;
      }

      // All three children were found, so the binding can be built. A root of another type makes
      // this cast throw ClassCastException.
      return new WidgetQuChoiceSingleBinding((LinearLayoutCompat) rootView, quAdd, quItemContainer,
          quTitle);
    }
    // id holds the id whose lookup failed, which is converted to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
