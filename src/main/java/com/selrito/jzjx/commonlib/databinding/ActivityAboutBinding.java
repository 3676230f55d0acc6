/*
 * Binds the activity_about layout: three OptionView rows, an ImageView, a TitleBarView and a
 * TextView under a LinearLayoutCompat root. Callers get an instance either from inflate, which
 * inflates the layout and calls bind, or by calling bind on an existing root. bind checks the six
 * ids in a fixed order and throws on the first one that is absent. Because of that check, every
 * public field of a returned instance is non-null.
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
import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Private; getRoot hands it out with the concrete LinearLayoutCompat type rather than plain
   * View.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final OptionView aboutAgreement;

  @NonNull
  public final ImageView aboutImg;

  @NonNull
  public final OptionView aboutPolicy;

  @NonNull
  public final OptionView aboutRating;

  @NonNull
  public final TitleBarView aboutTitlebar;

  @NonNull
  public final TextView aboutVersion;

  private ActivityAboutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull OptionView aboutAgreement, @NonNull ImageView aboutImg,
      @NonNull OptionView aboutPolicy, @NonNull OptionView aboutRating,
      @NonNull TitleBarView aboutTitlebar, @NonNull TextView aboutVersion) {
    this.rootView = rootView;
    this.aboutAgreement = aboutAgreement;
    this.aboutImg = aboutImg;
    this.aboutPolicy = aboutPolicy;
    this.aboutRating = aboutRating;
    this.aboutTitlebar = aboutTitlebar;
    this.aboutVersion = aboutVersion;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params here; attaching happens through addView
    // below, so a true attachToParent with a null parent cannot succeed.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so after a break id holds exactly the failing
      // one; for example, if aboutPolicy is missing, id is R.id.aboutPolicy and aboutRating onward
      // is skipped.
      id = R.id.aboutAgreement;
      OptionView aboutAgreement = ViewBindings.findChildViewById(rootView, id);
      if (aboutAgreement == null) {
        break missingId;
      }

      id = R.id.aboutImg;
      ImageView aboutImg = ViewBindings.findChildViewById(rootView, id);
      if (aboutImg == null) {
        break missingId;
      }

      id = R.id.aboutPolicy;
      OptionView aboutPolicy = ViewBindings.findChildViewById(rootView, id);
      if (aboutPolicy == null) {
        break missingId;
      }

      id = R.id.aboutRating;
      OptionView aboutRating = ViewBindings.findChildViewById(rootView, id);
      if (aboutRating == null) {
        break missingId;
      }

      id = R.id.aboutTitlebar;
      TitleBarView aboutTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (aboutTitlebar == null) {
        break missingId;
      }

      id = R.id.aboutVersion;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      // Reached only after all six views were found; a root that is not a LinearLayoutCompat makes
      // this cast throw ClassCastException.
      return new ActivityAboutBinding((LinearLayoutCompat) rootView, aboutAgreement, aboutImg,
          aboutPolicy, aboutRating, aboutTitlebar, aboutVersion);
    }
    // The resource name, not the raw int, goes into the message so the missing view can be
    // identified from the log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
