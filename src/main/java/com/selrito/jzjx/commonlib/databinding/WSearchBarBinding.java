/*
 * Binds the w_search_bar layout, a LinearLayoutCompat root with six children: back and search
 * icons, a StatusBarView, cancel and title TextViews and the EditText for input. inflate creates
 * the tree and passes it to bind, which resolves the six in a fixed order and throws a
 * NullPointerException naming the first missing id. Callers use the fields to read the typed text
 * and wire back and cancel actions.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.StatusBarView;

public final class WSearchBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView searchBarBack;

  @NonNull
  public final StatusBarView searchBarStatus;

  @NonNull
  public final TextView searchCancel;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView searchTitle;

  private WSearchBarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView searchBarBack, @NonNull StatusBarView searchBarStatus,
      @NonNull TextView searchCancel, @NonNull EditText searchEdit, @NonNull ImageView searchIcon,
      @NonNull TextView searchTitle) {
    this.rootView = rootView;
    this.searchBarBack = searchBarBack;
    this.searchBarStatus = searchBarStatus;
    this.searchCancel = searchCancel;
    this.searchEdit = searchEdit;
    this.searchIcon = searchIcon;
    this.searchTitle = searchTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred so the inflater returns this layout's root; parent is used only for
    // its layout params.
    View root = inflater.inflate(R.layout.w_search_bar, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WSearchBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run searchBarBack, searchBarStatus, searchCancel, searchEdit, searchIcon,
    // searchTitle; the first null stops the chain.
    missingId: {
      id = R.id.searchBarBack;
      ImageView searchBarBack = ViewBindings.findChildViewById(rootView, id);
      if (searchBarBack == null) {
        break missingId;
      }

      id = R.id.searchBarStatus;
      // A view with this id that is not a StatusBarView throws ClassCastException instead of
      // giving null.
      StatusBarView searchBarStatus = ViewBindings.findChildViewById(rootView, id);
      if (searchBarStatus == null) {
        break missingId;
      }

      id = R.id.searchCancel;
      TextView searchCancel = ViewBindings.findChildViewById(rootView, id);
      if (searchCancel == null) {
        break missingId;
      }

      id = R.id.searchEdit;
      // Example: if the first three are found and searchEdit is not, id is R.id.searchEdit at the
      // break, and searchIcon and searchTitle are never searched.
      EditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.searchTitle;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      // All six children are non-null here; the root must be a LinearLayoutCompat or the cast
      // throws ClassCastException.
      return new WSearchBarBinding((LinearLayoutCompat) rootView, searchBarBack, searchBarStatus,
          searchCancel, searchEdit, searchIcon, searchTitle);
    }
    // Since each step sets id before its lookup, the name produced here is always that of the view
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
