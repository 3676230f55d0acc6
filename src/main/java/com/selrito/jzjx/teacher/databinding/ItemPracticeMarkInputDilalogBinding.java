/*
 * Binds the item_practice_mark_input_dilalog layout, a ConstraintLayout holding a title, an
 * EditText, a divider view and two buttons, to typed fields. Both inflate overloads build the tree
 * and hand it to bind. bind finds the five children in a fixed order and either returns a binding
 * or throws, naming the first missing id. The fields are final and set once.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemPracticeMarkInputDilalogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final EditText inputView;

  /**
   * Typed as plain View, so the child with this id may be any kind of view and the lookup still
   * succeeds.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final TextView titleView;

  /**
   * Only bind calls this, after all five lookups have returned views.
   */
  private ItemPracticeMarkInputDilalogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelBtn, @NonNull EditText inputView, @NonNull View lineView,
      @NonNull TextView okBtn, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.inputView = inputView;
    this.lineView = lineView;
    this.okBtn = okBtn;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPracticeMarkInputDilalogBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPracticeMarkInputDilalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; adding the root is decided by attachToParent
    // below.
    View root = inflater.inflate(R.layout.item_practice_mark_input_dilalog, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPracticeMarkInputDilalogBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      TextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.inputView;
      // The found view must be an EditText or a subclass; a view of another type under this id
      // fails with a ClassCastException, not with the missing-view error.
      EditText inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.lineView;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.okBtn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemPracticeMarkInputDilalogBinding((ConstraintLayout) rootView, cancelBtn,
          inputView, lineView, okBtn, titleView);
    }
    // The message names the first absent id, for example one ending in id/okBtn when cancelBtn,
    // inputView and lineView were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
