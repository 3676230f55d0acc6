/*
 * Binds the activity_book_detail layout, whose root is a DrawerLayout, and exposes two
 * RecyclerViews and two TitleBarViews found under it. inflate produces the root and hands it to
 * bind. bind searches for the four child ids in order and fails on the first that is absent. The
 * drawerLayout field is not looked up: bind takes it from the root itself, so drawerLayout and
 * getRoot return the same object.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityBookDetailBinding implements ViewBinding {
  /**
   * Private root; getRoot returns it typed as DrawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RecyclerView bookRecycler;

  @NonNull
  public final RecyclerView catalogueRecycler;

  @NonNull
  public final TitleBarView catalogueTitleBar;

  @NonNull
  public final TitleBarView contentTitleBar;

  /**
   * Same instance as rootView, published as a public field so callers can control the drawer
   * without calling getRoot.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  private ActivityBookDetailBinding(@NonNull DrawerLayout rootView,
      @NonNull RecyclerView bookRecycler, @NonNull RecyclerView catalogueRecycler,
      @NonNull TitleBarView catalogueTitleBar, @NonNull TitleBarView contentTitleBar,
      @NonNull DrawerLayout drawerLayout) {
    this.rootView = rootView;
    this.bookRecycler = bookRecycler;
    this.catalogueRecycler = catalogueRecycler;
    this.catalogueTitleBar = catalogueTitleBar;
    this.contentTitleBar = contentTitleBar;
    this.drawerLayout = drawerLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in this call so only layout params come from parent; the addView below does
    // the attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_book_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Four lookups run in order; if catalogueRecycler and contentTitleBar are both missing, the
      // exception names catalogueRecycler because the block exits there.
      id = R.id.bookRecycler;
      RecyclerView bookRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bookRecycler == null) {
        break missingId;
      }

      id = R.id.catalogueRecycler;
      RecyclerView catalogueRecycler = ViewBindings.findChildViewById(rootView, id);
      if (catalogueRecycler == null) {
        break missingId;
      }

      id = R.id.catalogueTitleBar;
      TitleBarView catalogueTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (catalogueTitleBar == null) {
        break missingId;
      }

      id = R.id.contentTitleBar;
      TitleBarView contentTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (contentTitleBar == null) {
        break missingId;
      }

      // No id lookup is needed for this view because the root is the drawer; the cast throws
      // ClassCastException if the inflated root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The root is passed twice, once as rootView and once as drawerLayout, so both fields hold
      // the same reference.
      return new ActivityBookDetailBinding((DrawerLayout) rootView, bookRecycler, catalogueRecycler,
          catalogueTitleBar, contentTitleBar, drawerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
