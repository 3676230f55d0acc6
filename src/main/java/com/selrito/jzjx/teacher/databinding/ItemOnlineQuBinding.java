/*
 * Binds the item_online_qu layout, a FrameLayout holding ten required child views, to typed public
 * fields so callers can reach them without repeated lookups. Both inflate overloads build the view
 * tree and pass its root to bind. bind looks up each child by id in a fixed order and either
 * builds the binding or throws, naming the first id it could not find. The fields are final and
 * set once in the private constructor, so a binding keeps pointing at the same views for its whole
 * life. getRoot hands back the outer FrameLayout for the caller to place in a list or container.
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
import com.selrito.jzjx.teacher.R;

public final class ItemOnlineQuBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it as a FrameLayout rather than the
   * plain View the interface declares.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAccept;

  @NonNull
  public final TextView btnRefuse;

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
   * Only bind calls this, and only after every lookup has returned a view, so none of the
   * arguments is null.
   */
  private ItemOnlineQuBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAccept,
      @NonNull TextView btnRefuse, @NonNull ImageView quImg, @NonNull TextView quLevelSubject,
      @NonNull AppCompatTextView quText, @NonNull TextView quTime, @NonNull TextView quTitle,
      @NonNull ShapeableImageView quUserHead, @NonNull TextView quUserName,
      @NonNull Space spcQuBottom) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnRefuse = btnRefuse;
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
  public static ItemOnlineQuBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout_width and layout_height are not applied at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnlineQuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build suitable layout params for the root;
    // attaching is left to the next step, so the root is added at most once.
    View root = inflater.inflate(R.layout.item_online_qu, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnlineQuBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.btnAccept;
      TextView btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnRefuse;
      TextView btnRefuse = ViewBindings.findChildViewById(rootView, id);
      if (btnRefuse == null) {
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
      Space spcQuBottom = ViewBindings.findChildViewById(rootView, id);
      if (spcQuBottom == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a FrameLayout, for example
      // when bind is handed the root of a different layout.
      return new ItemOnlineQuBinding((FrameLayout) rootView, btnAccept, btnRefuse, quImg,
          quLevelSubject, quText, quTime, quTitle, quUserHead, quUserName, spcQuBottom);
    }
    // getResourceName turns the numeric id into its full resource name: if btnAccept and btnRefuse
    // were found but quImg was not, the message ends in id/quImg and the seven later lookups never
    // run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
