/*
 * Binds the fragment_home layout, rooted in a LinearLayoutCompat, to fifteen typed child views:
 * ten IconTextView buttons, the cityTV text, a Banner, the homeBtnCity container, the homeBtnMsg
 * image and a SmartRefreshLayout. inflate builds the tree and calls bind, which checks each child
 * in turn and builds the instance only if none is missing. Otherwise bind throws, naming the first
 * absent id. The fields are final and the root is reached through getRoot.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.ui.widget.IconTextView;
import com.selrito.jzjx.teacher.R;
import com.youth.banner.Banner;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final IconTextView btnBjxq;

  @NonNull
  public final IconTextView btnDygc;

  @NonNull
  public final IconTextView btnDzjc;

  @NonNull
  public final IconTextView btnJpjk;

  @NonNull
  public final IconTextView btnNjxq;

  @NonNull
  public final IconTextView btnTest;

  @NonNull
  public final IconTextView btnWjdc;

  @NonNull
  public final IconTextView btnXsxq;

  @NonNull
  public final IconTextView btnZbk;

  @NonNull
  public final IconTextView btnZszy;

  @NonNull
  public final AppCompatTextView cityTV;

  @NonNull
  public final Banner homeBanner;

  /**
   * Typed as a LinearLayoutCompat container, not a button widget. A view of another type under
   * this id fails with ClassCastException at the assignment in bind, rather than with the
   * missing-view error.
   */
  @NonNull
  public final LinearLayoutCompat homeBtnCity;

  @NonNull
  public final ImageView homeBtnMsg;

  @NonNull
  public final SmartRefreshLayout homeRefresh;

  private FragmentHomeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull IconTextView btnBjxq, @NonNull IconTextView btnDygc, @NonNull IconTextView btnDzjc,
      @NonNull IconTextView btnJpjk, @NonNull IconTextView btnNjxq, @NonNull IconTextView btnTest,
      @NonNull IconTextView btnWjdc, @NonNull IconTextView btnXsxq, @NonNull IconTextView btnZbk,
      @NonNull IconTextView btnZszy, @NonNull AppCompatTextView cityTV,
      @NonNull Banner homeBanner, @NonNull LinearLayoutCompat homeBtnCity,
      @NonNull ImageView homeBtnMsg, @NonNull SmartRefreshLayout homeRefresh) {
    this.rootView = rootView;
    this.btnBjxq = btnBjxq;
    this.btnDygc = btnDygc;
    this.btnDzjc = btnDzjc;
    this.btnJpjk = btnJpjk;
    this.btnNjxq = btnNjxq;
    this.btnTest = btnTest;
    this.btnWjdc = btnWjdc;
    this.btnXsxq = btnXsxq;
    this.btnZbk = btnZbk;
    this.btnZszy = btnZszy;
    this.cityTV = cityTV;
    this.homeBanner = homeBanner;
    this.homeBtnCity = homeBtnCity;
    this.homeBtnMsg = homeBtnMsg;
    this.homeRefresh = homeRefresh;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent: the root's layout_ attributes then have no parent
    // to resolve against, and the caller attaches the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the fragment's root rather than the parent. Attaching, if asked,
    // happens afterwards via addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Holds the id under test; it is what survives a break out of the labelled block and picks the
    // error message.
    int id;
    missingId: {
      id = R.id.btnBjxq;
      IconTextView btnBjxq = ViewBindings.findChildViewById(rootView, id);
      if (btnBjxq == null) {
        break missingId;
      }

      id = R.id.btnDygc;
      IconTextView btnDygc = ViewBindings.findChildViewById(rootView, id);
      if (btnDygc == null) {
        break missingId;
      }

      // The id here is btn_dzjc while the field is btnDzjc, because field names are camel-cased
      // from ids, so look for the underscored form in layouts and R. btn_wjdc and home_refresh
      // follow the same rule.
      id = R.id.btn_dzjc;
      IconTextView btnDzjc = ViewBindings.findChildViewById(rootView, id);
      if (btnDzjc == null) {
        break missingId;
      }

      id = R.id.btnJpjk;
      IconTextView btnJpjk = ViewBindings.findChildViewById(rootView, id);
      if (btnJpjk == null) {
        break missingId;
      }

      id = R.id.btnNjxq;
      IconTextView btnNjxq = ViewBindings.findChildViewById(rootView, id);
      if (btnNjxq == null) {
        break missingId;
      }

      id = R.id.btnTest;
      IconTextView btnTest = ViewBindings.findChildViewById(rootView, id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.btn_wjdc;
      IconTextView btnWjdc = ViewBindings.findChildViewById(rootView, id);
      if (btnWjdc == null) {
        break missingId;
      }

      id = R.id.btnXsxq;
      IconTextView btnXsxq = ViewBindings.findChildViewById(rootView, id);
      if (btnXsxq == null) {
        break missingId;
      }

      id = R.id.btnZbk;
      IconTextView btnZbk = ViewBindings.findChildViewById(rootView, id);
      if (btnZbk == null) {
        break missingId;
      }

      id = R.id.btnZszy;
      IconTextView btnZszy = ViewBindings.findChildViewById(rootView, id);
      if (btnZszy == null) {
        break missingId;
      }

      id = R.id.cityTV;
      AppCompatTextView cityTV = ViewBindings.findChildViewById(rootView, id);
      if (cityTV == null) {
        break missingId;
      }

      id = R.id.homeBanner;
      Banner homeBanner = ViewBindings.findChildViewById(rootView, id);
      if (homeBanner == null) {
        break missingId;
      }

      id = R.id.homeBtnCity;
      LinearLayoutCompat homeBtnCity = ViewBindings.findChildViewById(rootView, id);
      if (homeBtnCity == null) {
        break missingId;
      }

      id = R.id.homeBtnMsg;
      ImageView homeBtnMsg = ViewBindings.findChildViewById(rootView, id);
      if (homeBtnMsg == null) {
        break missingId;
      }

      id = R.id.home_refresh;
      SmartRefreshLayout homeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (homeRefresh == null) {
        break missingId;
      }

      // All fifteen lookups passed. The cast needs rootView to be the LinearLayoutCompat root, or
      // a ClassCastException is thrown instead.
      return new FragmentHomeBinding((LinearLayoutCompat) rootView, btnBjxq, btnDygc, btnDzjc,
          btnJpjk, btnNjxq, btnTest, btnWjdc, btnXsxq, btnZbk, btnZszy, cityTV, homeBanner,
          homeBtnCity, homeBtnMsg, homeRefresh);
    }
    // With btnBjxq and btnDygc present but btn_dzjc absent, the break comes just after id was set
    // to R.id.btn_dzjc, so the message names that entry and not any later missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
