/*
 * Holds typed references to the views of the a_mark_classic layout. Its LinearLayoutCompat root
 * holds a FrameLayout titleBar, five ImageViews, two TextViews and a ViewPager2. The inflate
 * methods inflate the layout and pass its root to bind. bind resolves all nine children by id,
 * building the instance only when each one is found, and otherwise throws with the first missing
 * id's name.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selrito.jzjx.commonlib.R;

public final class AMarkClassicBinding implements ViewBinding {
  /**
   * The root is reachable only through getRoot, typed as the layout's LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Every public field is final and non-null, since bind checks each view before the private
   * constructor stores it.
   */
  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView bindingArrow;

  @NonNull
  public final TextView clsPaperTitle;

  @NonNull
  public final TextView info;

  @NonNull
  public final ViewPager2 paperPager;

  @NonNull
  public final ImageView paperTagSign;

  @NonNull
  public final ImageView paperTagWarn;

  @NonNull
  public final ImageView paperTagWarnHandle;

  /**
   * titleBar is bound as a plain FrameLayout, so callers reach its contents by other means than
   * these fields.
   */
  @NonNull
  public final FrameLayout titleBar;

  private AMarkClassicBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView back,
      @NonNull ImageView bindingArrow, @NonNull TextView clsPaperTitle, @NonNull TextView info,
      @NonNull ViewPager2 paperPager, @NonNull ImageView paperTagSign,
      @NonNull ImageView paperTagWarn, @NonNull ImageView paperTagWarnHandle,
      @NonNull FrameLayout titleBar) {
    this.rootView = rootView;
    this.back = back;
    this.bindingArrow = bindingArrow;
    this.clsPaperTitle = clsPaperTitle;
    this.info = info;
    this.paperPager = paperPager;
    this.paperTagSign = paperTagSign;
    this.paperTagWarn = paperTagWarn;
    this.paperTagWarnHandle = paperTagWarnHandle;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AMarkClassicBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's XML layout params are not applied until the caller attaches the
    // view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AMarkClassicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the parent is used only for LayoutParams. The addView below
    // requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.a_mark_classic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AMarkClassicBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in alphabetical field order, from back to titleBar. If both info and
      // paperTagWarn were missing, id would hold R.id.info at the break, and the message would
      // name it.
      id = R.id.back;
      // findChildViewById searches below rootView, skipping the root, and returns null on no
      // match. The result is cast to the local's type, so a different view class under this id
      // throws ClassCastException.
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bindingArrow;
      ImageView bindingArrow = ViewBindings.findChildViewById(rootView, id);
      if (bindingArrow == null) {
        break missingId;
      }

      id = R.id.clsPaperTitle;
      TextView clsPaperTitle = ViewBindings.findChildViewById(rootView, id);
      if (clsPaperTitle == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.paperPager;
      ViewPager2 paperPager = ViewBindings.findChildViewById(rootView, id);
      if (paperPager == null) {
        break missingId;
      }

      id = R.id.paperTagSign;
      ImageView paperTagSign = ViewBindings.findChildViewById(rootView, id);
      if (paperTagSign == null) {
        break missingId;
      }

      id = R.id.paperTagWarn;
      ImageView paperTagWarn = ViewBindings.findChildViewById(rootView, id);
      if (paperTagWarn == null) {
        break missingId;
      }

      id = R.id.paperTagWarnHandle;
      ImageView paperTagWarnHandle = ViewBindings.findChildViewById(rootView, id);
      if (paperTagWarnHandle == null) {
        break missingId;
      }

      id = R.id.titleBar;
      FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached once all nine lookups succeed. The cast requires the layout root to be a
      // LinearLayoutCompat.
      return new AMarkClassicBinding((LinearLayoutCompat) rootView, back, bindingArrow,
          clsPaperTitle, info, paperPager, paperTagSign, paperTagWarn, paperTagWarnHandle,
          titleBar);
    }
    // getResourceName turns the failed id into its "package:id/entry" name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
