/*
 * Binds the dialog_app_version layout, rooted in a ConstraintLayout, to seven typed views: four
 * TextViews, two LinearLayoutCompat groups and a ProgressBar. inflate creates the tree from the
 * layout and passes its root to bind. bind looks the seven ids up in a fixed order and stops at
 * the first miss. Because the constructor is private and only bind calls it, each instance holds a
 * complete, non-null set drawn from one tree, and each inflate or bind call returns a new
 * instance.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DialogAppVersionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView versionBtnCancel;

  @NonNull
  public final TextView versionBtnUpdate;

  @NonNull
  public final TextView versionContent;

  /**
   * versionGroupBtn and versionGroupProgress are both LinearLayoutCompat and differ only in id, so
   * bind cannot tell if the two ids were swapped in the layout.
   */
  @NonNull
  public final LinearLayoutCompat versionGroupBtn;

  @NonNull
  public final LinearLayoutCompat versionGroupProgress;

  /**
   * Typed ProgressBar; a view of an unrelated class under versionProgress makes bind throw
   * ClassCastException instead of the missing-view NullPointerException.
   */
  @NonNull
  public final ProgressBar versionProgress;

  @NonNull
  public final TextView versionTitle;

  private DialogAppVersionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView versionBtnCancel, @NonNull TextView versionBtnUpdate,
      @NonNull TextView versionContent, @NonNull LinearLayoutCompat versionGroupBtn,
      @NonNull LinearLayoutCompat versionGroupProgress, @NonNull ProgressBar versionProgress,
      @NonNull TextView versionTitle) {
    this.rootView = rootView;
    this.versionBtnCancel = versionBtnCancel;
    this.versionBtnUpdate = versionBtnUpdate;
    this.versionContent = versionContent;
    this.versionGroupBtn = versionGroupBtn;
    this.versionGroupProgress = versionGroupProgress;
    this.versionProgress = versionProgress;
    this.versionTitle = versionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; attachToRoot false keeps the ConstraintLayout root as
    // the result that bind casts.
    View root = inflater.inflate(R.layout.dialog_app_version, parent, false);
    // Attaching is done by hand after inflation, and a null parent is not allowed when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppVersionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.versionBtnCancel;
      TextView versionBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (versionBtnCancel == null) {
        break missingId;
      }

      id = R.id.versionBtnUpdate;
      TextView versionBtnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (versionBtnUpdate == null) {
        break missingId;
      }

      id = R.id.versionContent;
      TextView versionContent = ViewBindings.findChildViewById(rootView, id);
      if (versionContent == null) {
        break missingId;
      }

      id = R.id.versionGroupBtn;
      LinearLayoutCompat versionGroupBtn = ViewBindings.findChildViewById(rootView, id);
      if (versionGroupBtn == null) {
        break missingId;
      }

      id = R.id.versionGroupProgress;
      LinearLayoutCompat versionGroupProgress = ViewBindings.findChildViewById(rootView, id);
      if (versionGroupProgress == null) {
        break missingId;
      }

      id = R.id.versionProgress;
      ProgressBar versionProgress = ViewBindings.findChildViewById(rootView, id);
      if (versionProgress == null) {
        break missingId;
      }

      id = R.id.versionTitle;
      TextView versionTitle = ViewBindings.findChildViewById(rootView, id);
      if (versionTitle == null) {
        break missingId;
      }

      // Reached only after all seven lookups have passed; the cast then requires the root element
      // to be a ConstraintLayout.
      return new DialogAppVersionBinding((ConstraintLayout) rootView, versionBtnCancel,
          versionBtnUpdate, versionContent, versionGroupBtn, versionGroupProgress, versionProgress,
          versionTitle);
    }
    // Example: if the first six views are present and versionTitle is absent, id is left at
    // R.id.versionTitle, and the exception message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
