/*
 * Wraps the item_hwk_ans_provider_3 layout in a holder with a LinearLayoutCompat root and five
 * required children: two TextViews, an ImageView, a Space and a ProgressBar. Callers either
 * inflate a new tree, which flows into bind, or call bind on an existing root. Either way,
 * construction happens only after all five lookups succeed, so no field is ever null.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemHwkAnsProvider3Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView hwkAnsP3Ans;

  @NonNull
  public final ImageView hwkAnsP3Arrow;

  /**
   * Declared non-null like the others, so a layout without this Space fails binding even though
   * the Space shows nothing.
   */
  @NonNull
  public final Space hwkAnsP3BottomSpec;

  @NonNull
  public final TextView hwkAnsP3Percent;

  @NonNull
  public final ProgressBar hwkAnsP3Progress;

  private ItemHwkAnsProvider3Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkAnsP3Ans, @NonNull ImageView hwkAnsP3Arrow,
      @NonNull Space hwkAnsP3BottomSpec, @NonNull TextView hwkAnsP3Percent,
      @NonNull ProgressBar hwkAnsP3Progress) {
    this.rootView = rootView;
    this.hwkAnsP3Ans = hwkAnsP3Ans;
    this.hwkAnsP3Arrow = hwkAnsP3Arrow;
    this.hwkAnsP3BottomSpec = hwkAnsP3BottomSpec;
    this.hwkAnsP3Percent = hwkAnsP3Percent;
    this.hwkAnsP3Progress = hwkAnsP3Progress;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkAnsProvider3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkAnsProvider3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but passing false gives the root its layout params from that
    // parent. Attachment is left to the addView call below.
    View root = inflater.inflate(R.layout.item_hwk_ans_provider_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkAnsProvider3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, from hwkAnsP3Ans to hwkAnsP3Progress, and each one writes id
    // before searching. The first null breaks out with id still set, so only the first missing
    // view is reported.
    missingId: {
      id = R.id.hwkAnsP3Ans;
      TextView hwkAnsP3Ans = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP3Ans == null) {
        break missingId;
      }

      id = R.id.hwkAnsP3Arrow;
      ImageView hwkAnsP3Arrow = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP3Arrow == null) {
        break missingId;
      }

      id = R.id.hwkAnsP3BottomSpec;
      Space hwkAnsP3BottomSpec = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP3BottomSpec == null) {
        break missingId;
      }

      id = R.id.hwkAnsP3Percent;
      TextView hwkAnsP3Percent = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP3Percent == null) {
        break missingId;
      }

      id = R.id.hwkAnsP3Progress;
      ProgressBar hwkAnsP3Progress = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP3Progress == null) {
        break missingId;
      }

      return new ItemHwkAnsProvider3Binding((LinearLayoutCompat) rootView, hwkAnsP3Ans,
          hwkAnsP3Arrow, hwkAnsP3BottomSpec, hwkAnsP3Percent, hwkAnsP3Progress);
    }
    // getResourceName turns the integer ID into its full resource name for the message. The
    // exception is a NullPointerException whichever view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
