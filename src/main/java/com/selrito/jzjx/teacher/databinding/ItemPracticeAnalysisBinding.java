/*
 * Binds one item_practice_analysis row: its LinearLayoutCompat root and the three TextViews name,
 * rate and time. inflate creates the row detached, optionally adds it to a parent and hands it to
 * bind. bind fetches the three children in that order and fails on the first missing one.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

/**
 * Binding for R.layout.item_practice_analysis whose root is a LinearLayoutCompat.
 */
public final class ItemPracticeAnalysisBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView rate;

  @NonNull
  public final TextView time;

  private ItemPracticeAnalysisBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView name, @NonNull TextView rate, @NonNull TextView time) {
    this.rootView = rootView;
    this.name = name;
    this.rate = rate;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPracticeAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPracticeAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; adding happens below under attachToParent.
    View root = inflater.inflate(R.layout.item_practice_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPracticeAnalysisBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.name;
      // findChildViewById searches the root's children, not the root itself, and yields null when
      // none has this id.
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rate;
      TextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded.
      return new ItemPracticeAnalysisBinding((LinearLayoutCompat) rootView, name, rate, time);
    }
    // getResourceName gives the full package:id/entry name, so a missing rate view reports a name
    // ending in id/rate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
