/*
 * Wraps the inflated activity_hwk_bank_assign layout in an object whose public final fields point
 * at ten of its child views, so callers reach them without repeated id lookups. The usual path is
 * inflate, which creates the view tree and hands its root to bind. bind can also be called on its
 * own for a tree inflated elsewhere. bind checks every required view before the constructor runs,
 * so a returned binding never holds a null field, and an absent view aborts with an exception
 * naming its id rather than producing a partial object.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.commonlib.ui.widget.hwk.HwkQuCountView;

public final class ActivityHwkBankAssignBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and exposed only through getRoot; bind casts to
   * LinearLayoutCompat, so the layout's root element must be one.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView hwkBankRV;

  @NonNull
  public final RadioGroup hwkBankRadio;

  @NonNull
  public final TitleBarView hwkBankTitlebar;

  @NonNull
  public final FrameLayout hwkContainer;

  @NonNull
  public final HwkQuCountView hwkCountView;

  @NonNull
  public final RadioButton radio0;

  @NonNull
  public final RadioButton radio1;

  @NonNull
  public final ImageView textbookArrow;

  @NonNull
  public final LinearLayoutCompat textbookGroup;

  @NonNull
  public final TextView textbookTitle;

  /**
   * Private, so instances come only from bind, which passes in views it has already checked for
   * null.
   */
  private ActivityHwkBankAssignBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView hwkBankRV, @NonNull RadioGroup hwkBankRadio,
      @NonNull TitleBarView hwkBankTitlebar, @NonNull FrameLayout hwkContainer,
      @NonNull HwkQuCountView hwkCountView, @NonNull RadioButton radio0,
      @NonNull RadioButton radio1, @NonNull ImageView textbookArrow,
      @NonNull LinearLayoutCompat textbookGroup, @NonNull TextView textbookTitle) {
    this.rootView = rootView;
    this.hwkBankRV = hwkBankRV;
    this.hwkBankRadio = hwkBankRadio;
    this.hwkBankTitlebar = hwkBankTitlebar;
    this.hwkContainer = hwkContainer;
    this.hwkCountView = hwkCountView;
    this.radio0 = radio0;
    this.radio1 = radio1;
    this.textbookArrow = textbookArrow;
    this.textbookGroup = textbookGroup;
    this.textbookTitle = textbookTitle;
  }

  /**
   * Returns the same root that bind received, typed as LinearLayoutCompat rather than plain View;
   * every field is a view found beneath it.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHwkBankAssignBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout attributes are not resolved against any container, and the
    // caller places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkBankAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout root itself
    // rather than parent, while a given parent still supplies the layout params; attachToParent
    // true dereferences parent, so a parent is then required.
    View root = inflater.inflate(R.layout.activity_hwk_bank_assign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkBankAssignBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run in field order and stop at the first absent view, so with two views absent the
    // message names only the earlier one; if radio0 and textbookTitle are both absent, id is still
    // R.id.radio0 at the break.
    missingId: {
      id = R.id.hwkBankRV;
      RecyclerView hwkBankRV = ViewBindings.findChildViewById(rootView, id);
      if (hwkBankRV == null) {
        break missingId;
      }

      id = R.id.hwkBankRadio;
      RadioGroup hwkBankRadio = ViewBindings.findChildViewById(rootView, id);
      if (hwkBankRadio == null) {
        break missingId;
      }

      id = R.id.hwkBankTitlebar;
      TitleBarView hwkBankTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkBankTitlebar == null) {
        break missingId;
      }

      id = R.id.hwkContainer;
      FrameLayout hwkContainer = ViewBindings.findChildViewById(rootView, id);
      if (hwkContainer == null) {
        break missingId;
      }

      id = R.id.hwkCountView;
      HwkQuCountView hwkCountView = ViewBindings.findChildViewById(rootView, id);
      if (hwkCountView == null) {
        break missingId;
      }

      id = R.id.radio0;
      RadioButton radio0 = ViewBindings.findChildViewById(rootView, id);
      if (radio0 == null) {
        break missingId;
      }

      id = R.id.radio1;
      RadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.textbookArrow;
      ImageView textbookArrow = ViewBindings.findChildViewById(rootView, id);
      if (textbookArrow == null) {
        break missingId;
      }

      id = R.id.textbookGroup;
      LinearLayoutCompat textbookGroup = ViewBindings.findChildViewById(rootView, id);
      if (textbookGroup == null) {
        break missingId;
      }

      id = R.id.textbookTitle;
      TextView textbookTitle = ViewBindings.findChildViewById(rootView, id);
      if (textbookTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayoutCompat.
      return new ActivityHwkBankAssignBinding((LinearLayoutCompat) rootView, hwkBankRV, hwkBankRadio,
          hwkBankTitlebar, hwkContainer, hwkCountView, radio0, radio1, textbookArrow, textbookGroup,
          textbookTitle);
    }
    // getResourceName turns the int id into package:id/entry text, so an absent hwkCountView
    // yields a name ending in id/hwkCountView.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means bind's result never needs a null check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
