/*
 * Binds the views of the a_hwk_analysis layout to typed final fields, so callers reach them
 * without their own findViewById calls. Either inflate overload inflates the layout and hands its
 * root to bind. bind looks up six child views by ID in a fixed order and builds the holder only
 * when all of them are present. The LinearLayoutCompat root is held privately and returned by
 * getRoot, and no reference is reassigned after construction.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class AHwkAnalysisBinding implements ViewBinding {
  /**
   * Kept private, so the root is reached only through getRoot, which returns it typed as a
   * LinearLayoutCompat rather than a plain View.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final FrameLayout hwkAnalysisContainer;

  @NonNull
  public final SpinnerView hwkAnalysisSpinner;

  @NonNull
  public final TextView hwkAnalysisTime;

  @NonNull
  public final TextView hwkAnalysisTitle;

  @NonNull
  public final MagicIndicator hwkStatisticIndicator;

  @NonNull
  public final TitleBarView hwkStatisticTitlebar;

  private AHwkAnalysisBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout hwkAnalysisContainer, @NonNull SpinnerView hwkAnalysisSpinner,
      @NonNull TextView hwkAnalysisTime, @NonNull TextView hwkAnalysisTitle,
      @NonNull MagicIndicator hwkStatisticIndicator, @NonNull TitleBarView hwkStatisticTitlebar) {
    this.rootView = rootView;
    this.hwkAnalysisContainer = hwkAnalysisContainer;
    this.hwkAnalysisSpinner = hwkAnalysisSpinner;
    this.hwkAnalysisTime = hwkAnalysisTime;
    this.hwkAnalysisTitle = hwkAnalysisTitle;
    this.hwkStatisticIndicator = hwkStatisticIndicator;
    this.hwkStatisticTitlebar = hwkStatisticTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AHwkAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached, so the
    // caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AHwkAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. At this step parent
    // only supplies layout params, and attaching happens on the next line, so bind receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.a_hwk_analysis, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, so in that case parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AHwkAnalysisBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      id = R.id.hwkAnalysisContainer;
      FrameLayout hwkAnalysisContainer = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisContainer == null) {
        break missingId;
      }

      id = R.id.hwkAnalysisSpinner;
      SpinnerView hwkAnalysisSpinner = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisSpinner == null) {
        break missingId;
      }

      id = R.id.hwkAnalysisTime;
      TextView hwkAnalysisTime = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisTime == null) {
        break missingId;
      }

      id = R.id.hwkAnalysisTitle;
      TextView hwkAnalysisTitle = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisTitle == null) {
        break missingId;
      }

      id = R.id.hwkStatisticIndicator;
      MagicIndicator hwkStatisticIndicator = ViewBindings.findChildViewById(rootView, id);
      if (hwkStatisticIndicator == null) {
        break missingId;
      }

      id = R.id.hwkStatisticTitlebar;
      TitleBarView hwkStatisticTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (hwkStatisticTitlebar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayoutCompat; any other root type throws
      // ClassCastException even though every child lookup succeeded.
      return new AHwkAnalysisBinding((LinearLayoutCompat) rootView, hwkAnalysisContainer,
          hwkAnalysisSpinner, hwkAnalysisTime, hwkAnalysisTitle, hwkStatisticIndicator,
          hwkStatisticTitlebar);
    }
    // id still holds the ID whose lookup returned null. For example, if hwkAnalysisTime is absent,
    // the first two lookups pass and the message ends with the resource name id/hwkAnalysisTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
