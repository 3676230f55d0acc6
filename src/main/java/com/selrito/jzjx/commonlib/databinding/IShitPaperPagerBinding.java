/*
 * Gives typed access to the i_shit_paper_pager layout: a FrameLayout root with the ViewPager2
 * shitPager and the LinearLayoutCompat shitPaperEmpty. The inflate overloads inflate the layout
 * and pass its root to bind, which looks up shitPager, then shitPaperEmpty, and throws naming the
 * first one it cannot find.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selrito.jzjx.commonlib.R;

public final class IShitPaperPagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 shitPager;

  @NonNull
  public final LinearLayoutCompat shitPaperEmpty;

  private IShitPaperPagerBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 shitPager,
      @NonNull LinearLayoutCompat shitPaperEmpty) {
    this.rootView = rootView;
    this.shitPager = shitPager;
    this.shitPaperEmpty = shitPaperEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IShitPaperPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IShitPaperPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters during inflation, and attaching happens below, so a
    // null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.i_shit_paper_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IShitPaperPagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If shitPager is missing, the block is left before shitPaperEmpty is searched, so the message
    // names shitPager even when both are absent.
    missingId: {
      id = R.id.shitPager;
      ViewPager2 shitPager = ViewBindings.findChildViewById(rootView, id);
      if (shitPager == null) {
        break missingId;
      }

      id = R.id.shitPaperEmpty;
      LinearLayoutCompat shitPaperEmpty = ViewBindings.findChildViewById(rootView, id);
      if (shitPaperEmpty == null) {
        break missingId;
      }

      // Casting to FrameLayout requires the root itself to be one.
      return new IShitPaperPagerBinding((FrameLayout) rootView, shitPager, shitPaperEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
