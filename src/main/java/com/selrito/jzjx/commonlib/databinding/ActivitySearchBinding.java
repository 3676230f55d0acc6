/*
 * Binds the activity_search layout, whose root is a plain LinearLayout, to six typed child views:
 * an image back button, a delete image, a RecyclerView inside or beside a SmartRefreshLayout, an
 * EditText and a text button. inflate creates the tree and hands it to bind, and callers holding
 * an existing tree can call bind directly. bind resolves the ids in a fixed order and refuses to
 * build the object if any is missing, reporting the first absent id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * The root is a LinearLayout rather than LinearLayoutCompat, so getRoot's return type and the
   * cast in bind both depend on this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backBtn;

  @NonNull
  public final ImageView deleteAll;

  @NonNull
  public final RecyclerView historyRecler;

  @NonNull
  public final SmartRefreshLayout historyRefresh;

  @NonNull
  public final EditText inputSearch;

  @NonNull
  public final AppCompatTextView searchBtn;

  private ActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backBtn, @NonNull ImageView deleteAll,
      @NonNull RecyclerView historyRecler, @NonNull SmartRefreshLayout historyRefresh,
      @NonNull EditText inputSearch, @NonNull AppCompatTextView searchBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.deleteAll = deleteAll;
    this.historyRecler = historyRecler;
    this.historyRefresh = historyRefresh;
    this.inputSearch = inputSearch;
    this.searchBtn = searchBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, leaving the caller to place the returned root, for
    // example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only for layout params and adding the view afterwards keeps root equal to the
    // inflated layout root; attachToParent true with a null parent cannot work here.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Records each id before its lookup so the failure path can name it.
    int id;
    missingId: {
      id = R.id.backBtn;
      AppCompatImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.deleteAll;
      ImageView deleteAll = ViewBindings.findChildViewById(rootView, id);
      if (deleteAll == null) {
        break missingId;
      }

      // The id and field are spelled historyRecler; renaming one without the other breaks this
      // lookup.
      id = R.id.historyRecler;
      RecyclerView historyRecler = ViewBindings.findChildViewById(rootView, id);
      if (historyRecler == null) {
        break missingId;
      }

      id = R.id.historyRefresh;
      SmartRefreshLayout historyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (historyRefresh == null) {
        break missingId;
      }

      id = R.id.inputSearch;
      EditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      AppCompatTextView searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      // Needs the root element to be a LinearLayout or a subclass of it; otherwise the cast throws
      // ClassCastException.
      return new ActivitySearchBinding((LinearLayout) rootView, backBtn, deleteAll, historyRecler,
          historyRefresh, inputSearch, searchBtn);
    }
    // Example: with backBtn and deleteAll present but historyRecler missing, id is
    // R.id.historyRecler, the last three views are never looked up, and the message carries that
    // resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
