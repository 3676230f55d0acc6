/*
 * Wraps the widget_hwk_doing_answer layout in typed references to its views: two TextView buttons,
 * a ChoiceView, an image RecyclerView and a number TextView, under a LinearLayoutCompat root.
 * inflate creates the tree from the layout resource, attaches it to a parent only when asked, and
 * delegates to bind. bind resolves every child by id under the root, stopping at the first one it
 * cannot find. The result either holds all five views or is never created, which is why the fields
 * can be non-null and final.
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
import com.selrito.jzjx.commonlib.ui.widget.hwk.ChoiceView;

public final class WidgetHwkDoingAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * This field and the four below it are set once in the private constructor. They are never null,
   * because bind returns a binding only after each lookup has succeeded.
   */
  @NonNull
  public final TextView hwkDoingBtnNext;

  @NonNull
  public final TextView hwkDoingBtnPrevious;

  @NonNull
  public final ChoiceView hwkDoingChoice;

  @NonNull
  public final RecyclerView hwkDoingImgRV;

  @NonNull
  public final TextView hwkDoingNum;

  private WidgetHwkDoingAnswerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView hwkDoingBtnNext, @NonNull TextView hwkDoingBtnPrevious,
      @NonNull ChoiceView hwkDoingChoice, @NonNull RecyclerView hwkDoingImgRV,
      @NonNull TextView hwkDoingNum) {
    this.rootView = rootView;
    this.hwkDoingBtnNext = hwkDoingBtnNext;
    this.hwkDoingBtnPrevious = hwkDoingBtnPrevious;
    this.hwkDoingChoice = hwkDoingChoice;
    this.hwkDoingImgRV = hwkDoingImgRV;
    this.hwkDoingNum = hwkDoingNum;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHwkDoingAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetHwkDoingAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root. A non-null
    // parent is used only to build the root's layout params here.
    View root = inflater.inflate(R.layout.widget_hwk_doing_answer, parent, false);
    // Attaching is a separate, optional step. It needs a non-null parent, because a null parent
    // makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHwkDoingAnswerBinding bind(@NonNull View rootView) {
    // Looks up each required child; on a miss, reports the id that was not found.
    int id;
    // Any null lookup jumps past the return to the error code after this block. The lookups run in
    // the order hwkDoingBtnNext, hwkDoingBtnPrevious, hwkDoingChoice, hwkDoingImgRV, hwkDoingNum,
    // so with two views missing, only the earlier one is named.
    missingId: {
      id = R.id.hwkDoingBtnNext;
      TextView hwkDoingBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (hwkDoingBtnNext == null) {
        break missingId;
      }

      id = R.id.hwkDoingBtnPrevious;
      TextView hwkDoingBtnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (hwkDoingBtnPrevious == null) {
        break missingId;
      }

      id = R.id.hwkDoingChoice;
      ChoiceView hwkDoingChoice = ViewBindings.findChildViewById(rootView, id);
      if (hwkDoingChoice == null) {
        break missingId;
      }

      id = R.id.hwkDoingImgRV;
      RecyclerView hwkDoingImgRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkDoingImgRV == null) {
        break missingId;
      }

      id = R.id.hwkDoingNum;
      TextView hwkDoingNum = ViewBindings.findChildViewById(rootView, id);
      if (hwkDoingNum == null) {
        break missingId;
      }

      // All five children were found, so the binding can be built. A root that is not a
      // LinearLayoutCompat fails here with ClassCastException.
      return new WidgetHwkDoingAnswerBinding((LinearLayoutCompat) rootView, hwkDoingBtnNext,
          hwkDoingBtnPrevious, hwkDoingChoice, hwkDoingImgRV, hwkDoingNum);
    }
    // id keeps the value assigned just before the lookup that failed, so the name resolved here is
    // the missing view's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
