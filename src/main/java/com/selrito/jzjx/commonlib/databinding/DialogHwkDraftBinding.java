/*
 * Wraps the dialog_hwk_draft layout so callers reach its root ConstraintLayout and four child
 * views (a header, cancel and OK text views, and an EditText) through typed fields. Both inflate
 * overloads end in bind, which looks up every child by id and throws if one is absent, so a built
 * instance never holds a null view. The private constructor sets each final field once and is
 * reached only through bind.
 */
package com.selrito.jzjx.commonlib.databinding;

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

import com.selrito.jzjx.commonlib.R;

public final class DialogHwkDraftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView hintBtnCancel;

  @NonNull
  public final TextView hintBtnOK;

  @NonNull
  public final EditText hintText;

  private DialogHwkDraftBinding(@NonNull ConstraintLayout rootView, @NonNull TextView header,
      @NonNull TextView hintBtnCancel, @NonNull TextView hintBtnOK, @NonNull EditText hintText) {
    this.rootView = rootView;
    this.header = header;
    this.hintBtnCancel = hintBtnCancel;
    this.hintBtnOK = hintBtnOK;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHwkDraftBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHwkDraftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by the addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_hwk_draft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHwkDraftBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.header;
      // Looks for the id among the root's descendants rather than across the whole window.
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.hintBtnCancel;
      TextView hintBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (hintBtnCancel == null) {
        break missingId;
      }

      id = R.id.hintBtnOK;
      TextView hintBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (hintBtnOK == null) {
        break missingId;
      }

      id = R.id.hintText;
      EditText hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new DialogHwkDraftBinding((ConstraintLayout) rootView, header, hintBtnCancel,
          hintBtnOK, hintText);
    }
    // Turns the failing id into its resource name, such as the qualified name of hintText, so the
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
