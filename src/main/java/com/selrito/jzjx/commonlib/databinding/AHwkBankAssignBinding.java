/*
 * Holds typed references to the ten child views of the a_hwk_bank_assign layout under a
 * LinearLayoutCompat root. Inflating always goes through bind, which checks every child in
 * declaration order and throws before construction if any is absent. A holder that exists
 * therefore has all ten fields set. The RadioGroup and two RadioButtons are bound as separate
 * fields, each found by its own ID under the root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.StateRecyclerView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.commonlib.ui.widget.hwk.HwkQuCountView;

public final class AHwkBankAssignBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it typed as a LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final StateRecyclerView hwkBankRV;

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

  /**
   * Shares the root's type but is a separate child found by R.id.textbookGroup; it is not the view
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayoutCompat textbookGroup;

  @NonNull
  public final TextView textbookTitle;

  private AHwkBankAssignBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull StateRecyclerView hwkBankRV, @NonNull RadioGroup hwkBankRadio,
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

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AHwkBankAssignBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkBankAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflated root rather than the parent comes back.
    // Attaching is left to the next step so bind always receives the layout root.
    View root = inflater.inflate(R.layout.a_hwk_bank_assign, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true must come with a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkBankAssignBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.hwkBankRV;
      StateRecyclerView hwkBankRV = ViewBindings.findChildViewById(rootView, id);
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

      // radio0 and radio1 are looked up from rootView, not through hwkBankRadio, so they are found
      // wherever they sit under the root.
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

      // All ten lookups have succeeded by this point. The cast still throws ClassCastException if
      // the layout's root is not a LinearLayoutCompat.
      return new AHwkBankAssignBinding((LinearLayoutCompat) rootView, hwkBankRV, hwkBankRadio,
          hwkBankTitlebar, hwkContainer, hwkCountView, radio0, radio1, textbookArrow, textbookGroup,
          textbookTitle);
    }
    // For example, textbookTitle is checked last, so if it alone is missing, all nine earlier
    // lookups pass and the message ends with id/textbookTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // The mismatch surfaces as a NullPointerException, not InflateException, so handlers for
    // inflation errors will not catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
