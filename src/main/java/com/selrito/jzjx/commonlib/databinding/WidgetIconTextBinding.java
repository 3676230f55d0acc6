/*
 * Wraps the widget_icon_text layout in typed references to two ImageViews, a Space and a TextView
 * under a LinearLayoutCompat root. inflate builds the tree from the layout resource, attaches it
 * on request, and hands the root to bind. bind looks up each child by id below the root in a fixed
 * order. If any one is missing it throws a NullPointerException, and otherwise it returns a
 * binding whose public fields stay fixed.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class WidgetIconTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView icTxtDot;

  @NonNull
  public final ImageView icTxtImg;

  @NonNull
  public final Space icTxtSpace;

  @NonNull
  public final TextView icTxtText;

  private WidgetIconTextBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView icTxtDot,
      @NonNull ImageView icTxtImg, @NonNull Space icTxtSpace, @NonNull TextView icTxtText) {
    this.rootView = rootView;
    this.icTxtDot = icTxtDot;
    this.icTxtImg = icTxtImg;
    this.icTxtSpace = icTxtSpace;
    this.icTxtText = icTxtText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetIconTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetIconTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the returned view is the layout root. A
    // non-null parent only supplies its layout params.
    View root = inflater.inflate(R.layout.widget_icon_text, parent, false);
    // attachToParent true requires a non-null parent, because addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetIconTextBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, reports the id that was not found.
    int id;
    // A failed lookup leaves this labeled block before the return. The order icTxtDot, icTxtImg,
    // icTxtSpace, icTxtText decides which id is reported when more than one is missing, and it is
    // always the earliest.
    missingId: {
      id = R.id.icTxtDot;
      ImageView icTxtDot = ViewBindings.findChildViewById(rootView, id);
      if (icTxtDot == null) {
        break missingId;
      }

      id = R.id.icTxtImg;
      ImageView icTxtImg = ViewBindings.findChildViewById(rootView, id);
      if (icTxtImg == null) {
        break missingId;
      }

      id = R.id.icTxtSpace;
      // The Space is required like the other children, so a layout without it cannot be bound even
      // though it shows nothing.
      Space icTxtSpace = ViewBindings.findChildViewById(rootView, id);
      if (icTxtSpace == null) {
        break missingId;
      }

      id = R.id.icTxtText;
      TextView icTxtText = ViewBindings.findChildViewById(rootView, id);
      if (icTxtText == null) {
        break missingId;
      }

      // This line is reached only when all four views resolved. The root must be a
      // LinearLayoutCompat, or the cast throws ClassCastException.
      return new WidgetIconTextBinding((LinearLayoutCompat) rootView, icTxtDot, icTxtImg,
          icTxtSpace, icTxtText);
    }
    // id still holds the id that came back null, and getResourceName makes it readable for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
