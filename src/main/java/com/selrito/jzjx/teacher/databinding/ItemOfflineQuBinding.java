/*
 * Inflates or binds the item_offline_qu layout, whose root is a FrameLayout, and holds ten
 * required child views: TextViews, AppCompatTextView, ImageView, ShapeableImageView, an AudioView
 * and a Space. Both inflate methods create the tree from R.layout.item_offline_qu and pass the
 * root to bind. bind looks up every child by id in declaration order and builds the immutable
 * binding only when all ten are present. If any lookup returns null, bind stops and throws
 * NullPointerException naming that id. Even spcQuBottom, a Space, is required, so a layout variant
 * without it cannot be bound.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.ui.widget.AudioView;
import com.selrito.jzjx.teacher.R;

public final class ItemOfflineQuBinding implements ViewBinding {
  /**
   * Exposed through getRoot. Its type matches the FrameLayout cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final AudioView quAudio;

  @NonNull
  public final ImageView quImg;

  @NonNull
  public final TextView quLevelSubject;

  @NonNull
  public final AppCompatTextView quText;

  @NonNull
  public final TextView quTime;

  @NonNull
  public final TextView quTitle;

  @NonNull
  public final ShapeableImageView quUserHead;

  @NonNull
  public final TextView quUserName;

  @NonNull
  public final Space spcQuBottom;

  /**
   * Private and reached only from bind, after each of the ten arguments has been checked for null.
   */
  private ItemOfflineQuBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAction,
      @NonNull AudioView quAudio, @NonNull ImageView quImg, @NonNull TextView quLevelSubject,
      @NonNull AppCompatTextView quText, @NonNull TextView quTime, @NonNull TextView quTitle,
      @NonNull ShapeableImageView quUserHead, @NonNull TextView quUserName,
      @NonNull Space spcQuBottom) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.quAudio = quAudio;
    this.quImg = quImg;
    this.quLevelSubject = quLevelSubject;
    this.quText = quText;
    this.quTime = quTime;
    this.quTitle = quTitle;
    this.quUserHead = quUserHead;
    this.quUserName = quUserName;
    this.spcQuBottom = spcQuBottom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfflineQuBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root detached, and its layout_ attributes are not turned
    // into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfflineQuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for LayoutParams, and the view is added below just when
    // attachToParent is true. That path throws NullPointerException at addView if the parent is
    // null.
    View root = inflater.inflate(R.layout.item_offline_qu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfflineQuBinding bind(@NonNull View rootView) {
    int id;
    // The ten lookups share one labeled block, and each sets id before searching, so a break
    // leaves id at the first child not found. For example, if the first four views exist but
    // quText is missing, id is R.id.quText, and quTime through spcQuBottom are never looked up.
    missingId: {
      id = R.id.btnAction;
      // This uses the same btnAction id as ItemLiveTeacherBinding. findChildViewById searches only
      // below rootView, so the root itself never matches.
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.quAudio;
      // The result is typed as AudioView. A view with this id of an incompatible type would fail
      // when assigned here rather than return null.
      AudioView quAudio = ViewBindings.findChildViewById(rootView, id);
      if (quAudio == null) {
        break missingId;
      }

      id = R.id.quImg;
      ImageView quImg = ViewBindings.findChildViewById(rootView, id);
      if (quImg == null) {
        break missingId;
      }

      id = R.id.quLevelSubject;
      TextView quLevelSubject = ViewBindings.findChildViewById(rootView, id);
      if (quLevelSubject == null) {
        break missingId;
      }

      id = R.id.quText;
      AppCompatTextView quText = ViewBindings.findChildViewById(rootView, id);
      if (quText == null) {
        break missingId;
      }

      id = R.id.quTime;
      TextView quTime = ViewBindings.findChildViewById(rootView, id);
      if (quTime == null) {
        break missingId;
      }

      id = R.id.quTitle;
      TextView quTitle = ViewBindings.findChildViewById(rootView, id);
      if (quTitle == null) {
        break missingId;
      }

      id = R.id.quUserHead;
      ShapeableImageView quUserHead = ViewBindings.findChildViewById(rootView, id);
      if (quUserHead == null) {
        break missingId;
      }

      id = R.id.quUserName;
      TextView quUserName = ViewBindings.findChildViewById(rootView, id);
      if (quUserName == null) {
        break missingId;
      }

      id = R.id.spcQuBottom;
      // The Space is looked up like every other child and must exist for bind to succeed.
      Space spcQuBottom = ViewBindings.findChildViewById(rootView, id);
      if (spcQuBottom == null) {
        break missingId;
      }

      // Reached only when all ten children are non-null. The cast throws ClassCastException if
      // bind was handed a root that is not a FrameLayout.
      return new ItemOfflineQuBinding((FrameLayout) rootView, btnAction, quAudio, quImg,
          quLevelSubject, quText, quTime, quTitle, quUserHead, quUserName, spcQuBottom);
    }
    // getResourceName maps the failed int id to its package:type/entry name, and concat joins it
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
