/*
 * Inflates or wraps the activity_hwk_analysis layout and exposes its LinearLayoutCompat root plus
 * five descendant views as final fields. Both inflate overloads end in bind, which checks the five
 * ids in declaration order and calls the private constructor only when all of them resolve;
 * otherwise it throws a NullPointerException naming the first id that was not found.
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
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityHwkAnalysisBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * All five public fields are set once by the constructor from lookups that bind has already
   * proven non-null.
   */
  @NonNull
  public final FrameLayout hwkAnalysisContainer;

  @NonNull
  public final TextView hwkAnalysisTime;

  @NonNull
  public final TextView hwkAnalysisTitle;

  @NonNull
  public final MagicIndicator hwkStatisticIndicator;

  @NonNull
  public final TitleBarView hwkStatisticTitlebar;

  /**
   * Private, so every instance comes from bind and passes its null checks.
   */
  private ActivityHwkAnalysisBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull FrameLayout hwkAnalysisContainer, @NonNull TextView hwkAnalysisTime,
      @NonNull TextView hwkAnalysisTitle, @NonNull MagicIndicator hwkStatisticIndicator,
      @NonNull TitleBarView hwkStatisticTitlebar) {
    this.rootView = rootView;
    this.hwkAnalysisContainer = hwkAnalysisContainer;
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
  public static ActivityHwkAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent; the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHwkAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing the parent to the inflater while passing false gives the root parent-appropriate
    // layout params without adding it; the addView below does the attaching, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_hwk_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHwkAnalysisBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, reporting its id.
    int id;
    missingId: {
      // The first failed lookup ends the block, so if hwkAnalysisContainer and
      // hwkStatisticTitlebar were both missing, only hwkAnalysisContainer would appear in the
      // message.
      id = R.id.hwkAnalysisContainer;
      FrameLayout hwkAnalysisContainer = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnalysisContainer == null) {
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

      // Narrows the root to LinearLayoutCompat; any other root type throws ClassCastException
      // here, after the lookups have passed.
      return new ActivityHwkAnalysisBinding((LinearLayoutCompat) rootView, hwkAnalysisContainer,
          hwkAnalysisTime, hwkAnalysisTitle, hwkStatisticIndicator, hwkStatisticTitlebar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
