/*
 * Binds the R.layout.i_mark_task_top tree. Its LinearLayoutCompat root carries an arrow image,
 * count, subject and title text, and a nested LinearLayoutCompat, all exposed as final fields.
 * inflate creates the tree and passes its root to bind. bind looks up the five children in a fixed
 * order and either builds the binding or throws, naming the first id it could not find. Once
 * built, the fields point at the same views for the binding's lifetime.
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

public final class IMarkTaskTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView examArrow;

  @NonNull
  public final TextView examCount;

  /**
   * examHead is a separate LinearLayoutCompat found by id, not the root returned by getRoot.
   */
  @NonNull
  public final LinearLayoutCompat examHead;

  @NonNull
  public final TextView examSubject;

  @NonNull
  public final TextView examTitle;

  private IMarkTaskTopBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView examArrow,
      @NonNull TextView examCount, @NonNull LinearLayoutCompat examHead,
      @NonNull TextView examSubject, @NonNull TextView examTitle) {
    this.rootView = rootView;
    this.examArrow = examArrow;
    this.examCount = examCount;
    this.examHead = examHead;
    this.examSubject = examSubject;
    this.examTitle = examTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching.
   */
  @NonNull
  public static IMarkTaskTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IMarkTaskTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false always goes to the inflater. If attaching is asked for, it happens through addView,
    // after layout params have been taken from parent.
    View root = inflater.inflate(R.layout.i_mark_task_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IMarkTaskTopBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run examArrow, examCount, examHead, examSubject, examTitle, and this order decides
    // which id is reported when several are absent. For example, with examCount and examTitle both
    // missing, the error names examCount.
    missingId: {
      id = R.id.examArrow;
      ImageView examArrow = ViewBindings.findChildViewById(rootView, id);
      if (examArrow == null) {
        break missingId;
      }

      id = R.id.examCount;
      TextView examCount = ViewBindings.findChildViewById(rootView, id);
      if (examCount == null) {
        break missingId;
      }

      id = R.id.examHead;
      LinearLayoutCompat examHead = ViewBindings.findChildViewById(rootView, id);
      if (examHead == null) {
        break missingId;
      }

      id = R.id.examSubject;
      TextView examSubject = ViewBindings.findChildViewById(rootView, id);
      if (examSubject == null) {
        break missingId;
      }

      id = R.id.examTitle;
      TextView examTitle = ViewBindings.findChildViewById(rootView, id);
      if (examTitle == null) {
        break missingId;
      }

      return new IMarkTaskTopBinding((LinearLayoutCompat) rootView, examArrow, examCount, examHead,
          examSubject, examTitle);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
