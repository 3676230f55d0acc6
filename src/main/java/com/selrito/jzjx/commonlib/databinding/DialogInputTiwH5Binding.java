/*
 * Binds the dialog_input_tiw_h5 layout: a FrameLayout root with an OK TextView and an EditText.
 * inflate creates the root and delegates to bind. bind finds both children by id and fails fast
 * with a NullPointerException naming the first one it cannot find. The private constructor means
 * instances only come from bind.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DialogInputTiwH5Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tiwBtnOK;

  @NonNull
  public final EditText tiwH5Edit;

  private DialogInputTiwH5Binding(@NonNull FrameLayout rootView, @NonNull TextView tiwBtnOK,
      @NonNull EditText tiwH5Edit) {
    this.rootView = rootView;
    this.tiwBtnOK = tiwBtnOK;
    this.tiwH5Edit = tiwH5Edit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputTiwH5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputTiwH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true calls addView on parent, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_input_tiw_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputTiwH5Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.tiwBtnOK;
      TextView tiwBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (tiwBtnOK == null) {
        break missingId;
      }

      id = R.id.tiwH5Edit;
      // The generic lookup is cast on assignment, so a view of another class under this id fails
      // with ClassCastException instead of returning null.
      EditText tiwH5Edit = ViewBindings.findChildViewById(rootView, id);
      if (tiwH5Edit == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new DialogInputTiwH5Binding((FrameLayout) rootView, tiwBtnOK, tiwH5Edit);
    }
    // Example: a layout lacking tiwH5Edit gives the message "Missing required view with ID: "
    // followed by the full resource name ending in id/tiwH5Edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
