/*
 * Ties the four TextViews of the i_sub_qu_check layout to typed fields. inflate builds the view
 * tree and passes it to bind, or callers run bind on a root they already have. bind resolves every
 * child once into final fields, so later reads need no lookup and never see null. A layout lacking
 * an ID fails here instead of at first use.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ISubQuCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkCheckAction;

  @NonNull
  public final TextView hwkCheckInfo1;

  @NonNull
  public final TextView hwkCheckInfo2;

  @NonNull
  public final TextView hwkCheckOrder;

  private ISubQuCheckBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkCheckAction, @NonNull TextView hwkCheckInfo1,
      @NonNull TextView hwkCheckInfo2, @NonNull TextView hwkCheckOrder) {
    this.rootView = rootView;
    this.hwkCheckAction = hwkCheckAction;
    this.hwkCheckInfo1 = hwkCheckInfo1;
    this.hwkCheckInfo2 = hwkCheckInfo2;
    this.hwkCheckOrder = hwkCheckOrder;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ISubQuCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent so the root picks up that parent's layout params, then attaches by hand
   * only if asked; attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ISubQuCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.i_sub_qu_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ISubQuCheckBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    // A failed lookup breaks out with id still naming the failed ID: a missing hwkCheckInfo2 skips
    // the hwkCheckOrder lookup and reaches the throw with id equal to R.id.hwkCheckInfo2.
    missingId: {
      id = R.id.hwkCheckAction;
      TextView hwkCheckAction = ViewBindings.findChildViewById(rootView, id);
      if (hwkCheckAction == null) {
        break missingId;
      }

      id = R.id.hwkCheckInfo1;
      TextView hwkCheckInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (hwkCheckInfo1 == null) {
        break missingId;
      }

      id = R.id.hwkCheckInfo2;
      TextView hwkCheckInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (hwkCheckInfo2 == null) {
        break missingId;
      }

      id = R.id.hwkCheckOrder;
      TextView hwkCheckOrder = ViewBindings.findChildViewById(rootView, id);
      if (hwkCheckOrder == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat or this cast throws ClassCastException.
      return new ISubQuCheckBinding((LinearLayoutCompat) rootView, hwkCheckAction, hwkCheckInfo1,
          hwkCheckInfo2, hwkCheckOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
