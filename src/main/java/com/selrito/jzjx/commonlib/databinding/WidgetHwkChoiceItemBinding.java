/*
 * Wraps the widget_hwk_choice_item layout as five typed child views plus a LinearLayoutCompat
 * root. inflate builds the tree without attaching it, attaches it by hand only on request, and
 * then hands the root to bind. bind resolves each child by id under that root in a fixed order and
 * only constructs the binding when all five are found. Callers then reach the views through the
 * public final fields, and those fields never change after construction.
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
import com.selrito.jzjx.commonlib.ui.widget.hwk.ChoiceView;

public final class WidgetHwkChoiceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView choiceCount;

  @NonNull
  public final ImageView choiceDel;

  @NonNull
  public final TextView choiceNum;

  @NonNull
  public final TextView choiceScore;

  @NonNull
  public final ChoiceView choiceSelf;

  private WidgetHwkChoiceItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView choiceCount, @NonNull ImageView choiceDel, @NonNull TextView choiceNum,
      @NonNull TextView choiceScore, @NonNull ChoiceView choiceSelf) {
    this.rootView = rootView;
    this.choiceCount = choiceCount;
    this.choiceDel = choiceDel;
    this.choiceNum = choiceNum;
    this.choiceScore = choiceScore;
    this.choiceSelf = choiceSelf;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHwkChoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHwkChoiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so the view passed to bind is the layout's own root even
    // when a parent is given. A non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.widget_hwk_choice_item, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHwkChoiceItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, reports the id that was not found.
    int id;
    // Lookups run in the order choiceCount, choiceDel, choiceNum, choiceScore, choiceSelf. The
    // first null one breaks out of the block, so later ids go unchecked and only that first
    // missing id is reported. For example, if choiceNum is absent, choiceScore and choiceSelf are
    // never searched.
    missingId: {
      id = R.id.choiceCount;
      TextView choiceCount = ViewBindings.findChildViewById(rootView, id);
      if (choiceCount == null) {
        break missingId;
      }

      id = R.id.choiceDel;
      ImageView choiceDel = ViewBindings.findChildViewById(rootView, id);
      if (choiceDel == null) {
        break missingId;
      }

      id = R.id.choiceNum;
      TextView choiceNum = ViewBindings.findChildViewById(rootView, id);
      if (choiceNum == null) {
        break missingId;
      }

      id = R.id.choiceScore;
      TextView choiceScore = ViewBindings.findChildViewById(rootView, id);
      if (choiceScore == null) {
        break missingId;
      }

      id = R.id.choiceSelf;
      ChoiceView choiceSelf = ViewBindings.findChildViewById(rootView, id);
      if (choiceSelf == null) {
        break missingId;
      }

      // This line is reached only when all five lookups succeed. rootView must be a
      // LinearLayoutCompat, or the cast throws ClassCastException.
      return new WidgetHwkChoiceItemBinding((LinearLayoutCompat) rootView, choiceCount, choiceDel,
          choiceNum, choiceScore, choiceSelf);
    }
    // getResourceName turns the numeric id back into its resource name, giving the error message a
    // readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
