/*
 * Wraps the widget_hwk_subj_item layout in typed references to a LinearLayoutCompat root, a delete
 * ImageView and two TextViews. inflate creates the tree and may attach it to a parent, then defers
 * to bind. bind locates each child below the root and packages them into an immutable holder. The
 * ids choiceDel, choiceNum and choiceScore are searched only under this root, so the same names
 * used in another layout do not collide.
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

public final class WidgetHwkSubjItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView choiceDel;

  @NonNull
  public final TextView choiceNum;

  @NonNull
  public final TextView choiceScore;

  private WidgetHwkSubjItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView choiceDel, @NonNull TextView choiceNum, @NonNull TextView choiceScore) {
    this.rootView = rootView;
    this.choiceDel = choiceDel;
    this.choiceNum = choiceNum;
    this.choiceScore = choiceScore;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHwkSubjItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHwkSubjItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached, which means bind gets the layout root itself. A given parent
    // only influences the root's layout params.
    View root = inflater.inflate(R.layout.widget_hwk_subj_item, parent, false);
    // Attaching needs a non-null parent, because addView on null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHwkSubjItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, reports the id that was not found.
    int id;
    // Each miss breaks to the throw after this block. Lookups go in the order choiceDel,
    // choiceNum, choiceScore, so a missing choiceDel is reported even if choiceScore is also
    // absent.
    missingId: {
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

      // This line is only reached when all three children were found. rootView must be a
      // LinearLayoutCompat, or the cast throws ClassCastException.
      return new WidgetHwkSubjItemBinding((LinearLayoutCompat) rootView, choiceDel, choiceNum,
          choiceScore);
    }
    // The failed id is turned into its resource name here to build the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
