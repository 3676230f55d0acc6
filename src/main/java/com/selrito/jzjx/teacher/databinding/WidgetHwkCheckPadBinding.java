/*
 * Binds the widget_hwk_check_pad layout: eleven child views under a LinearLayoutCompat root. These
 * are four TextViews, four ImageViews, two LinearLayoutCompat groups and a NumberPadView. inflate
 * creates the view tree and passes it to bind. bind resolves the children in declaration order and
 * only then calls the private constructor, so an instance either has all eleven fields set or is
 * never created. The fields are final, so a caller that reinflates the layout must bind again to
 * reach the new views.
 */
package com.selrito.jzjx.teacher.databinding;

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

import com.selrito.jzjx.commonlib.ui.widget.NumberPadView;
import com.selrito.jzjx.teacher.R;

public final class WidgetHwkCheckPadBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView nextPerson;

  @NonNull
  public final LinearLayoutCompat padCorrectGroup;

  @NonNull
  public final ImageView padCorrectMid;

  @NonNull
  public final ImageView padCorrectNo;

  @NonNull
  public final ImageView padCorrectYes;

  @NonNull
  public final ImageView padExpandArrow;

  /**
   * Typed as NumberPadView, so a layout putting another view type under this ID fails with
   * ClassCastException where bind assigns the lookup.
   */
  @NonNull
  public final NumberPadView padNumbers;

  @NonNull
  public final TextView padOtherScore;

  @NonNull
  public final TextView padScore;

  @NonNull
  public final LinearLayoutCompat padScoreGroupExpand;

  @NonNull
  public final TextView userCount;

  /**
   * Private, so bind is the only way to build an instance; its parameter order matches both the
   * field order and the lookup order in bind.
   */
  private WidgetHwkCheckPadBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView nextPerson, @NonNull LinearLayoutCompat padCorrectGroup,
      @NonNull ImageView padCorrectMid, @NonNull ImageView padCorrectNo,
      @NonNull ImageView padCorrectYes, @NonNull ImageView padExpandArrow,
      @NonNull NumberPadView padNumbers, @NonNull TextView padOtherScore,
      @NonNull TextView padScore, @NonNull LinearLayoutCompat padScoreGroupExpand,
      @NonNull TextView userCount) {
    this.rootView = rootView;
    this.nextPerson = nextPerson;
    this.padCorrectGroup = padCorrectGroup;
    this.padCorrectMid = padCorrectMid;
    this.padCorrectNo = padCorrectNo;
    this.padCorrectYes = padCorrectYes;
    this.padExpandArrow = padExpandArrow;
    this.padNumbers = padNumbers;
    this.padOtherScore = padOtherScore;
    this.padScore = padScore;
    this.padScoreGroupExpand = padScoreGroupExpand;
    this.userCount = userCount;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetHwkCheckPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent supplies layout params while the inflater itself never attaches;
   * attachment happens once, through addView, and only when attachToParent is true.
   */
  @NonNull
  public static WidgetHwkCheckPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_hwk_check_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetHwkCheckPadBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    // The eleven lookups share one id variable; whichever fails first leaves its ID there. For
    // example, a layout lacking both padScore and userCount reports padScore, since userCount is
    // never searched.
    missingId: {
      id = R.id.nextPerson;
      TextView nextPerson = ViewBindings.findChildViewById(rootView, id);
      if (nextPerson == null) {
        break missingId;
      }

      id = R.id.padCorrectGroup;
      // The two group views are typed LinearLayoutCompat, so a plain LinearLayout under these IDs
      // would fail the cast at assignment.
      LinearLayoutCompat padCorrectGroup = ViewBindings.findChildViewById(rootView, id);
      if (padCorrectGroup == null) {
        break missingId;
      }

      id = R.id.padCorrectMid;
      ImageView padCorrectMid = ViewBindings.findChildViewById(rootView, id);
      if (padCorrectMid == null) {
        break missingId;
      }

      id = R.id.padCorrectNo;
      ImageView padCorrectNo = ViewBindings.findChildViewById(rootView, id);
      if (padCorrectNo == null) {
        break missingId;
      }

      id = R.id.padCorrectYes;
      ImageView padCorrectYes = ViewBindings.findChildViewById(rootView, id);
      if (padCorrectYes == null) {
        break missingId;
      }

      id = R.id.padExpandArrow;
      ImageView padExpandArrow = ViewBindings.findChildViewById(rootView, id);
      if (padExpandArrow == null) {
        break missingId;
      }

      id = R.id.padNumbers;
      NumberPadView padNumbers = ViewBindings.findChildViewById(rootView, id);
      if (padNumbers == null) {
        break missingId;
      }

      id = R.id.padOtherScore;
      TextView padOtherScore = ViewBindings.findChildViewById(rootView, id);
      if (padOtherScore == null) {
        break missingId;
      }

      id = R.id.padScore;
      TextView padScore = ViewBindings.findChildViewById(rootView, id);
      if (padScore == null) {
        break missingId;
      }

      id = R.id.padScoreGroupExpand;
      LinearLayoutCompat padScoreGroupExpand = ViewBindings.findChildViewById(rootView, id);
      if (padScoreGroupExpand == null) {
        break missingId;
      }

      id = R.id.userCount;
      TextView userCount = ViewBindings.findChildViewById(rootView, id);
      if (userCount == null) {
        break missingId;
      }

      // Runs only after all eleven lookups passed; the root cast still requires a
      // LinearLayoutCompat and otherwise throws ClassCastException.
      return new WidgetHwkCheckPadBinding((LinearLayoutCompat) rootView, nextPerson, padCorrectGroup,
          padCorrectMid, padCorrectNo, padCorrectYes, padExpandArrow, padNumbers, padOtherScore,
          padScore, padScoreGroupExpand, userCount);
    }
    // Turns the failed numeric id into its resource name so the message identifies the view; the
    // thrown NullPointerException ends binding with no partial instance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
