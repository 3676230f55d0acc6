/*
 * Binds the fragment_mine layout, rooted in a FrameLayout, to eight typed child views: three
 * ImageViews, a ShapeableImageView, a RecyclerView, a StatusBarView and two TextViews. inflate
 * builds the tree and passes its root to bind, which checks each child and constructs the instance
 * only when all are found. Otherwise a NullPointerException names the first missing id. Callers
 * use the public fields and getRoot.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.ui.widget.StatusBarView;
import com.selrito.jzjx.teacher.R;

/**
 * Every field is final and set once by the private constructor, so a binding always refers to the
 * same view objects of the tree it was bound to.
 */
public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView mineArc;

  @NonNull
  public final ImageView mineBg;

  @NonNull
  public final ImageView mineBtnInfo;

  @NonNull
  public final ShapeableImageView mineHead;

  @NonNull
  public final RecyclerView mineRecycler;

  @NonNull
  public final StatusBarView statusBarView;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView userSchoolSubject;

  private FragmentMineBinding(@NonNull FrameLayout rootView, @NonNull ImageView mineArc,
      @NonNull ImageView mineBg, @NonNull ImageView mineBtnInfo,
      @NonNull ShapeableImageView mineHead, @NonNull RecyclerView mineRecycler,
      @NonNull StatusBarView statusBarView, @NonNull TextView userName,
      @NonNull TextView userSchoolSubject) {
    this.rootView = rootView;
    this.mineArc = mineArc;
    this.mineBg = mineBg;
    this.mineBtnInfo = mineBtnInfo;
    this.mineHead = mineHead;
    this.mineRecycler = mineRecycler;
    this.statusBarView = statusBarView;
    this.userName = userName;
    this.userSchoolSubject = userSchoolSubject;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the returned root is detached, and the caller adds getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the fragment root. When attachToParent is true the root is
    // added to parent by hand, so parent must not be null then.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it names the view that came back null.
    int id;
    missingId: {
      id = R.id.mineArc;
      ImageView mineArc = ViewBindings.findChildViewById(rootView, id);
      if (mineArc == null) {
        break missingId;
      }

      id = R.id.mineBg;
      ImageView mineBg = ViewBindings.findChildViewById(rootView, id);
      if (mineBg == null) {
        break missingId;
      }

      id = R.id.mineBtnInfo;
      ImageView mineBtnInfo = ViewBindings.findChildViewById(rootView, id);
      if (mineBtnInfo == null) {
        break missingId;
      }

      id = R.id.mineHead;
      ShapeableImageView mineHead = ViewBindings.findChildViewById(rootView, id);
      if (mineHead == null) {
        break missingId;
      }

      id = R.id.mineRecycler;
      RecyclerView mineRecycler = ViewBindings.findChildViewById(rootView, id);
      if (mineRecycler == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      StatusBarView statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userSchoolSubject;
      TextView userSchoolSubject = ViewBindings.findChildViewById(rootView, id);
      if (userSchoolSubject == null) {
        break missingId;
      }

      // The cast requires rootView to be the FrameLayout root; a different root type throws
      // ClassCastException even if all eight children exist.
      return new FragmentMineBinding((FrameLayout) rootView, mineArc, mineBg, mineBtnInfo, mineHead,
          mineRecycler, statusBarView, userName, userSchoolSubject);
    }
    // For example, if only userSchoolSubject is absent, seven lookups succeed and id is
    // R.id.userSchoolSubject at the break, so the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
