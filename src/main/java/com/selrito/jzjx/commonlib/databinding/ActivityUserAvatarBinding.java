/*
 * Inflates the activity_user_avatar layout and exposes its ConstraintLayout root plus four typed
 * child views as final fields. The inflate overloads build the view tree and pass it to bind. bind
 * looks up every required id in order and constructs the holder only when all four were found, so
 * a missing view ends in an exception instead of a partial binding.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

/** 用户头像界面 */
public final class ActivityUserAvatarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView avatarBtnAlbum;

  @NonNull
  public final TextView avatarBtnCamera;

  @NonNull
  public final ShapeableImageView avatarImg;

  @NonNull
  public final TitleBarView avatarTitlebar;

  private ActivityUserAvatarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView avatarBtnAlbum, @NonNull TextView avatarBtnCamera,
      @NonNull ShapeableImageView avatarImg, @NonNull TitleBarView avatarTitlebar) {
    this.rootView = rootView;
    this.avatarBtnAlbum = avatarBtnAlbum;
    this.avatarBtnCamera = avatarBtnCamera;
    this.avatarImg = avatarImg;
    this.avatarTitlebar = avatarTitlebar;
  }

  /**
   * Returns the root as ConstraintLayout, narrowing the View type that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating keeps the returned view the layout's own root, which is
    // what bind expects, rather than the parent.
    View root = inflater.inflate(R.layout.activity_user_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserAvatarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups follow field order, starting with avatarBtnAlbum.
    missingId: {
      id = R.id.avatarBtnAlbum;
      TextView avatarBtnAlbum = ViewBindings.findChildViewById(rootView, id);
      if (avatarBtnAlbum == null) {
        break missingId;
      }

      id = R.id.avatarBtnCamera;
      TextView avatarBtnCamera = ViewBindings.findChildViewById(rootView, id);
      if (avatarBtnCamera == null) {
        break missingId;
      }

      id = R.id.avatarImg;
      // A view with this id whose class is not ShapeableImageView fails the assignment with
      // ClassCastException.
      ShapeableImageView avatarImg = ViewBindings.findChildViewById(rootView, id);
      if (avatarImg == null) {
        break missingId;
      }

      id = R.id.avatarTitlebar;
      TitleBarView avatarTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (avatarTitlebar == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout top element.
      return new ActivityUserAvatarBinding((ConstraintLayout) rootView, avatarBtnAlbum,
          avatarBtnCamera, avatarImg, avatarTitlebar);
    }
    // Example: with avatarBtnCamera missing, id still equals R.id.avatarBtnCamera, so the message
    // names that view, and avatarImg and avatarTitlebar are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
