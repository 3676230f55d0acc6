/*
 * Binds the a_report_stu_paper layout. It locates its seven required children (a back image, four
 * text controls, a ViewPager2 and a title) and keeps them in public final fields. The inflate
 * methods create the tree and delegate to bind. bind builds an instance only when every child is
 * present, and otherwise throws with the id of the first one it could not find.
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
import androidx.viewpager2.widget.ViewPager2;

import com.selrito.jzjx.commonlib.R;

public final class AReportStuPaperBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnPrevious;

  @NonNull
  public final TextView btnRefresh;

  @NonNull
  public final TextView quNumber;

  /**
   * The pager is the only child typed as ViewPager2. The generic lookup in bind casts to this
   * declared type, so a layout view of a different class fails there with ClassCastException.
   */
  @NonNull
  public final ViewPager2 stuPager;

  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after confirming every view exists, so none of these fields is ever null
   * on a returned instance.
   */
  private AReportStuPaperBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView btnBack,
      @NonNull TextView btnNext, @NonNull TextView btnPrevious, @NonNull TextView btnRefresh,
      @NonNull TextView quNumber, @NonNull ViewPager2 stuPager, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.btnRefresh = btnRefresh;
    this.quNumber = quNumber;
    this.stuPager = stuPager;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AReportStuPaperBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's XML layout parameters are dropped until it is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AReportStuPaperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root, which bind needs. With true, the
    // parent would come back instead. Attaching is done separately by addView.
    View root = inflater.inflate(R.layout.a_report_stu_paper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AReportStuPaperBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The checks run in field order, so when several ids are missing, btnBack is reported before
      // btnNext, and so on down to title.
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrevious;
      TextView btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      TextView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.quNumber;
      TextView quNumber = ViewBindings.findChildViewById(rootView, id);
      if (quNumber == null) {
        break missingId;
      }

      id = R.id.stuPager;
      ViewPager2 stuPager = ViewBindings.findChildViewById(rootView, id);
      if (stuPager == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Every lookup above succeeded. The root must itself be a LinearLayoutCompat, or this cast
      // throws.
      return new AReportStuPaperBinding((LinearLayoutCompat) rootView, btnBack, btnNext,
          btnPrevious, btnRefresh, quNumber, stuPager, title);
    }
    // getResourceName turns the failing integer id into its package:id/name text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
