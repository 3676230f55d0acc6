/*
 * Holds the views of the a_paper_lib layout: three SpinnerView selectors, a RadioGroup, two
 * RadioButtons, a RecyclerView and a SmartRefreshLayout, under a LinearLayoutCompat root. inflate
 * builds the layout and forwards its root to bind, or a caller can call bind directly on a root it
 * already has. bind resolves the eight ids one after another and constructs the binding only after
 * every lookup succeeds. As a result, a caller either gets an instance with all fields set or gets
 * an exception naming a missing id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView;

public final class APaperLibBinding implements ViewBinding {
  /**
   * Private so callers reach the root only via getRoot; its type is fixed by the cast at the end
   * of bind.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final SpinnerView paperLevelSpin;

  @NonNull
  public final RecyclerView paperRV;

  @NonNull
  public final RadioGroup paperRadioGroup;

  @NonNull
  public final SmartRefreshLayout paperRefresh;

  @NonNull
  public final SpinnerView paperSubjectSpin;

  @NonNull
  public final SpinnerView paperTypeSpin;

  @NonNull
  public final RadioButton radioPaper;

  @NonNull
  public final RadioButton radioQu;

  private APaperLibBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull SpinnerView paperLevelSpin, @NonNull RecyclerView paperRV,
      @NonNull RadioGroup paperRadioGroup, @NonNull SmartRefreshLayout paperRefresh,
      @NonNull SpinnerView paperSubjectSpin, @NonNull SpinnerView paperTypeSpin,
      @NonNull RadioButton radioPaper, @NonNull RadioButton radioQu) {
    this.rootView = rootView;
    this.paperLevelSpin = paperLevelSpin;
    this.paperRV = paperRV;
    this.paperRadioGroup = paperRadioGroup;
    this.paperRefresh = paperRefresh;
    this.paperSubjectSpin = paperSubjectSpin;
    this.paperTypeSpin = paperTypeSpin;
    this.radioPaper = radioPaper;
    this.radioQu = radioQu;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static APaperLibBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent container and no attaching; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static APaperLibBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call; the parent only supplies layout params, and addView
    // below attaches, which requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.a_paper_lib, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static APaperLibBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order, so only the first absent id is reported: with paperRV and
      // radioQu both missing, the break happens at paperRV and radioQu is never searched.
      id = R.id.paperLevelSpin;
      SpinnerView paperLevelSpin = ViewBindings.findChildViewById(rootView, id);
      if (paperLevelSpin == null) {
        break missingId;
      }

      id = R.id.paperRV;
      RecyclerView paperRV = ViewBindings.findChildViewById(rootView, id);
      if (paperRV == null) {
        break missingId;
      }

      id = R.id.paperRadioGroup;
      RadioGroup paperRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (paperRadioGroup == null) {
        break missingId;
      }

      id = R.id.paperRefresh;
      SmartRefreshLayout paperRefresh = ViewBindings.findChildViewById(rootView, id);
      if (paperRefresh == null) {
        break missingId;
      }

      id = R.id.paperSubjectSpin;
      SpinnerView paperSubjectSpin = ViewBindings.findChildViewById(rootView, id);
      if (paperSubjectSpin == null) {
        break missingId;
      }

      id = R.id.paperTypeSpin;
      SpinnerView paperTypeSpin = ViewBindings.findChildViewById(rootView, id);
      if (paperTypeSpin == null) {
        break missingId;
      }

      id = R.id.radioPaper;
      RadioButton radioPaper = ViewBindings.findChildViewById(rootView, id);
      if (radioPaper == null) {
        break missingId;
      }

      id = R.id.radioQu;
      RadioButton radioQu = ViewBindings.findChildViewById(rootView, id);
      if (radioQu == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null; the root must be a
      // LinearLayoutCompat or the cast throws.
      return new APaperLibBinding((LinearLayoutCompat) rootView, paperLevelSpin, paperRV,
          paperRadioGroup, paperRefresh, paperSubjectSpin, paperTypeSpin, radioPaper, radioQu);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows a
    // readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
