/*
 * Gives typed access to the four views of the a_live_cls_publish layout: an action TextView, an
 * EditText, a RatingView and a title bar. Both inflate overloads end in bind. bind checks the ids
 * in a fixed order and either returns a fully populated binding or throws a NullPointerException
 * naming the first absent view.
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

/**
 * Fields are final and set only by the private constructor, so references never change after bind
 * returns.
 */
public final class ALiveClsPublishBinding implements ViewBinding {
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

  private ALiveClsPublishBinding(@NonNull LinearLayoutCompat rootView,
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
  public static ALiveClsPublishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ALiveClsPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means the returned View is the layout root. Attaching, if requested, is
    // done by hand just below.
    View root = inflater.inflate(R.layout.a_live_cls_publish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ALiveClsPublishBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Checks publishBtnAction, publishCommentEdit, publishRating, then publishTitlebar. The first
    // one absent stops the sequence, and later ids are never looked up.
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

      // Only reached with all four views present, so no field can be null. A root that is not a
      // LinearLayoutCompat throws ClassCastException.
      return new ALiveClsPublishBinding((LinearLayoutCompat) rootView, publishBtnAction,
          publishCommentEdit, publishRating, publishTitlebar);
    }
    // Resolving the name can itself throw Resources.NotFoundException for an id unknown to
    // rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
