/*
 * Exposes four named views of the activity_live_class_publish layout, a TextView, an EditText, a
 * RatingView and a TitleBarView, as non-null fields next to its LinearLayoutCompat root. inflate
 * builds the tree and delegates to bind, and bind can also wrap a tree inflated elsewhere. bind
 * looks up the views in a fixed order and builds the binding only if each is found; otherwise it
 * throws with the name of the first absent one.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.RatingView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityLiveClassPublishBinding implements ViewBinding {
  /**
   * Returned by getRoot; it must be a LinearLayoutCompat because bind casts to that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView publishBtnAction;

  @NonNull
  public final EditText publishCommentEdit;

  @NonNull
  public final RatingView publishRating;

  @NonNull
  public final TitleBarView publishTitlebar;

  /**
   * Private constructor; instances come only from bind, after all four lookups succeed.
   */
  private ActivityLiveClassPublishBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView publishBtnAction, @NonNull EditText publishCommentEdit,
      @NonNull RatingView publishRating, @NonNull TitleBarView publishTitlebar) {
    this.rootView = rootView;
    this.publishBtnAction = publishBtnAction;
    this.publishCommentEdit = publishCommentEdit;
    this.publishRating = publishRating;
    this.publishTitlebar = publishTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveClassPublishBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClassPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout root; attaching, when asked for, is
    // done by addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_live_class_publish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveClassPublishBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // If only publishRating is absent, the first two lookups succeed, id is set to
    // R.id.publishRating, and the break skips publishTitlebar.
    missingId: {
      id = R.id.publishBtnAction;
      TextView publishBtnAction = ViewBindings.findChildViewById(rootView, id);
      if (publishBtnAction == null) {
        break missingId;
      }

      id = R.id.publishCommentEdit;
      EditText publishCommentEdit = ViewBindings.findChildViewById(rootView, id);
      if (publishCommentEdit == null) {
        break missingId;
      }

      id = R.id.publishRating;
      RatingView publishRating = ViewBindings.findChildViewById(rootView, id);
      if (publishRating == null) {
        break missingId;
      }

      id = R.id.publishTitlebar;
      TitleBarView publishTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (publishTitlebar == null) {
        break missingId;
      }

      return new ActivityLiveClassPublishBinding((LinearLayoutCompat) rootView, publishBtnAction,
          publishCommentEdit, publishRating, publishTitlebar);
    }
    // The resulting message reads Missing required view with ID: followed by the
    // package:id/publishRating style name of the failing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
