/*
 * Gives typed access to the i_mark_classic layout: a LinearLayoutCompat root with the ImageView
 * examImg and the TextViews examScore and examTime. Both inflate overloads inflate the layout and
 * pass its root to bind, which looks the three children up by id in that order and either returns
 * a binding or throws on the first absent one.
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

public final class IMarkClassicBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView examImg;

  @NonNull
  public final TextView examScore;

  @NonNull
  public final TextView examTime;

  private IMarkClassicBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView examImg,
      @NonNull TextView examScore, @NonNull TextView examTime) {
    this.rootView = rootView;
    this.examImg = examImg;
    this.examScore = examScore;
    this.examTime = examTime;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static IMarkClassicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IMarkClassicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so the parent here only provides layout
    // parameters and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.i_mark_classic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IMarkClassicBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: with examImg and examScore present but examTime absent, control leaves the block
    // with id equal to R.id.examTime, and the exception reports that id's resource name.
    missingId: {
      id = R.id.examImg;
      ImageView examImg = ViewBindings.findChildViewById(rootView, id);
      if (examImg == null) {
        break missingId;
      }

      id = R.id.examScore;
      TextView examScore = ViewBindings.findChildViewById(rootView, id);
      if (examScore == null) {
        break missingId;
      }

      id = R.id.examTime;
      TextView examTime = ViewBindings.findChildViewById(rootView, id);
      if (examTime == null) {
        break missingId;
      }

      return new IMarkClassicBinding((LinearLayoutCompat) rootView, examImg, examScore, examTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
