/*
 * Binds the activity_book_catalogue layout: three TextViews, three SpinnerViews, a RecyclerView, a
 * SmartRefreshLayout and a TitleBarView, all under a LinearLayoutCompat root. Both inflate
 * overloads end in bind, which can also be called on a root inflated elsewhere. bind resolves the
 * nine ids one by one and reports the first missing id through a NullPointerException. Only after
 * all nine lookups succeed does bind call the private constructor. That order keeps every public
 * field of a returned instance non-null.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.SpinnerView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityBookCatalogueBinding implements ViewBinding {
  /**
   * Private; getRoot returns it typed as LinearLayoutCompat so callers need no cast to set it as
   * content.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView editionTitle;

  @NonNull
  public final SpinnerView editionlSpinner;

  @NonNull
  public final SpinnerView levelSpinner;

  @NonNull
  public final TextView levelTxt;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SmartRefreshLayout refreshView;

  @NonNull
  public final TextView subjectTxt;

  @NonNull
  public final SpinnerView subjectlSpinner;

  @NonNull
  public final TitleBarView titleBar;

  private ActivityBookCatalogueBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView editionTitle, @NonNull SpinnerView editionlSpinner,
      @NonNull SpinnerView levelSpinner, @NonNull TextView levelTxt,
      @NonNull RecyclerView recycleView, @NonNull SmartRefreshLayout refreshView,
      @NonNull TextView subjectTxt, @NonNull SpinnerView subjectlSpinner,
      @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.editionTitle = editionTitle;
    this.editionlSpinner = editionlSpinner;
    this.levelSpinner = levelSpinner;
    this.levelTxt = levelTxt;
    this.recycleView = recycleView;
    this.refreshView = refreshView;
    this.subjectTxt = subjectTxt;
    this.subjectlSpinner = subjectlSpinner;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookCatalogueBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookCatalogueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params since attach is false here; the conditional
    // addView below attaches it, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_book_catalogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookCatalogueBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow field order, so the first absent view wins the error: if only titleBar is
      // missing, eight lookups succeed and the ninth breaks out with id set to R.id.titleBar.
      id = R.id.editionTitle;
      TextView editionTitle = ViewBindings.findChildViewById(rootView, id);
      if (editionTitle == null) {
        break missingId;
      }

      id = R.id.editionlSpinner;
      SpinnerView editionlSpinner = ViewBindings.findChildViewById(rootView, id);
      if (editionlSpinner == null) {
        break missingId;
      }

      id = R.id.levelSpinner;
      SpinnerView levelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (levelSpinner == null) {
        break missingId;
      }

      id = R.id.levelTxt;
      TextView levelTxt = ViewBindings.findChildViewById(rootView, id);
      if (levelTxt == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // Found by id like the other children; this lookup checks only that a SmartRefreshLayout
      // with this id exists somewhere under the root.
      id = R.id.refreshView;
      SmartRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.subjectTxt;
      TextView subjectTxt = ViewBindings.findChildViewById(rootView, id);
      if (subjectTxt == null) {
        break missingId;
      }

      id = R.id.subjectlSpinner;
      SpinnerView subjectlSpinner = ViewBindings.findChildViewById(rootView, id);
      if (subjectlSpinner == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Runs only when all nine children were found; the cast throws ClassCastException if the
      // root is not a LinearLayoutCompat.
      return new ActivityBookCatalogueBinding((LinearLayoutCompat) rootView, editionTitle,
          editionlSpinner, levelSpinner, levelTxt, recycleView, refreshView, subjectTxt,
          subjectlSpinner, titleBar);
    }
    // getResourceName converts the int id into its package:type/entry name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
