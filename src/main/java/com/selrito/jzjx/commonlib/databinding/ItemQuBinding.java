/*
 * Binds the item_qu layout, a FrameLayout root with ten child views, among them a custom
 * AudioView, a ShapeableImageView and a Space. Both inflate overloads end in bind, which resolves
 * the ten ids one after another and builds the holder only if all are present. The fields are
 * final and set once, so a layout that lacks any of these ids makes every bind of it throw rather
 * than leave a null field.
 */
package com.selrito.jzjx.commonlib.databinding;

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
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.AudioView;

public final class ItemQuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAction;

  @NonNull
  public final AudioView quAudio;

  @NonNull
  public final AppCompatTextView quDesc;

  @NonNull
  public final ImageView quImg;

  @NonNull
  public final TextView quLevelSubject;

  @NonNull
  public final TextView quTime;

  @NonNull
  public final TextView quTitle;

  @NonNull
  public final ShapeableImageView quUserHead;

  @NonNull
  public final TextView quUserName;

  /**
   * A Space is bound like the visible views, so it too must exist under this id or bind throws.
   */
  @NonNull
  public final Space spcQuBottom;

  /**
   * Private; bind is the only caller and passes the views in the same order as its lookups.
   */
  private ItemQuBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAction,
      @NonNull AudioView quAudio, @NonNull AppCompatTextView quDesc, @NonNull ImageView quImg,
      @NonNull TextView quLevelSubject, @NonNull TextView quTime, @NonNull TextView quTitle,
      @NonNull ShapeableImageView quUserHead, @NonNull TextView quUserName,
      @NonNull Space spcQuBottom) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.quAudio = quAudio;
    this.quDesc = quDesc;
    this.quImg = quImg;
    this.quLevelSubject = quLevelSubject;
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
  public static ItemQuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent shapes the root's layout params during inflation and addView attaches the root only
   * when requested, so a null parent must come with attachToParent false.
   */
  @NonNull
  public static ItemQuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_qu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // Ten lookups run in a fixed order, and the first null breaks to the throw below. For example,
    // with quAudio absent, btnAction is found, id becomes R.id.quAudio, and the eight later ids,
    // quDesc through spcQuBottom, are not searched.
    missingId: {
      id = R.id.btnAction;
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.quAudio;
      // findChildViewById returns its result typed by inference, so if this id belongs to a view
      // that is not an AudioView, the failure is a ClassCastException here rather than the
      // missing-view error.
      AudioView quAudio = ViewBindings.findChildViewById(rootView, id);
      if (quAudio == null) {
        break missingId;
      }

      id = R.id.quDesc;
      AppCompatTextView quDesc = ViewBindings.findChildViewById(rootView, id);
      if (quDesc == null) {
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
      Space spcQuBottom = ViewBindings.findChildViewById(rootView, id);
      if (spcQuBottom == null) {
        break missingId;
      }

      // Casts the root to FrameLayout; any other root type throws ClassCastException.
      return new ItemQuBinding((FrameLayout) rootView, btnAction, quAudio, quDesc, quImg,
          quLevelSubject, quTime, quTitle, quUserHead, quUserName, spcQuBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
