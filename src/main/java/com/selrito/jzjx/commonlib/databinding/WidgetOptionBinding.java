/*
 * Wraps the widget_option layout in typed references to an arrow ImageView and two TextViews under
 * a LinearLayoutCompat root. inflate turns the layout resource into views, attaches them on
 * request, and calls bind. bind resolves the children by id below the root in a fixed order. It
 * either returns a complete binding or throws a NullPointerException naming the first id it could
 * not find.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class WidgetOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView arrowRight;

  @NonNull
  public final TextView optionContent;

  @NonNull
  public final TextView optionTitle;

  private WidgetOptionBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView arrowRight,
      @NonNull TextView optionContent, @NonNull TextView optionTitle) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.optionContent = optionContent;
    this.optionTitle = optionTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated layout root as the result, and a non-null parent
    // supplies only its layout params.
    View root = inflater.inflate(R.layout.widget_option, parent, false);
    // Attaching requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetOptionBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, reports the id that was not found.
    int id;
    // A null lookup jumps out of this block to the error path. Checks go in the order arrowRight,
    // optionContent, optionTitle, so if both text views are missing, only optionContent is named.
    missingId: {
      id = R.id.arrowRight;
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.optionContent;
      TextView optionContent = ViewBindings.findChildViewById(rootView, id);
      if (optionContent == null) {
        break missingId;
      }

      id = R.id.optionTitle;
      TextView optionTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionTitle == null) {
        break missingId;
      }

      // This line runs only after all three lookups succeed. The root must be a
      // LinearLayoutCompat, or the cast throws ClassCastException.
      return new WidgetOptionBinding((LinearLayoutCompat) rootView, arrowRight, optionContent,
          optionTitle);
    }
    // id is still the failed lookup's id, and its resource name makes the exception point to the
    // exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
