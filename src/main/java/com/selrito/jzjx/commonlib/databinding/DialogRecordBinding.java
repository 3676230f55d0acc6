/*
 * Holds the views of the dialog_record layout: a FrameLayout root containing an ImageView, a
 * nested FrameLayout, cancel and save TextViews, and a LinearLayoutCompat. Both inflate overloads
 * end in bind, which resolves the five children by id in a fixed sequence. The binding is
 * constructed only after all five are found. The first missing id becomes a NullPointerException
 * whose message names it.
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

import com.selrito.jzjx.commonlib.R;

public final class DialogRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView recordAction;

  @NonNull
  public final FrameLayout recordAnimGroup;

  @NonNull
  public final TextView recordCancel;

  @NonNull
  public final TextView recordSave;

  @NonNull
  public final LinearLayoutCompat recordSoundWave;

  private DialogRecordBinding(@NonNull FrameLayout rootView, @NonNull ImageView recordAction,
      @NonNull FrameLayout recordAnimGroup, @NonNull TextView recordCancel,
      @NonNull TextView recordSave, @NonNull LinearLayoutCompat recordSoundWave) {
    this.rootView = rootView;
    this.recordAction = recordAction;
    this.recordAnimGroup = recordAnimGroup;
    this.recordCancel = recordCancel;
    this.recordSave = recordSave;
    this.recordSoundWave = recordSoundWave;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to place the root, for example
    // as dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true leads to parent.addView, so a null parent is only valid with false.
    View root = inflater.inflate(R.layout.dialog_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.recordAction;
      ImageView recordAction = ViewBindings.findChildViewById(rootView, id);
      if (recordAction == null) {
        break missingId;
      }

      id = R.id.recordAnimGroup;
      // The lookup searches only below the root, so the root FrameLayout cannot satisfy this id
      // even though it has the same type.
      FrameLayout recordAnimGroup = ViewBindings.findChildViewById(rootView, id);
      if (recordAnimGroup == null) {
        break missingId;
      }

      id = R.id.recordCancel;
      TextView recordCancel = ViewBindings.findChildViewById(rootView, id);
      if (recordCancel == null) {
        break missingId;
      }

      id = R.id.recordSave;
      TextView recordSave = ViewBindings.findChildViewById(rootView, id);
      if (recordSave == null) {
        break missingId;
      }

      // A missing recordSoundWave is reported only when the four earlier views were all found; any
      // earlier gap is reported first.
      id = R.id.recordSoundWave;
      LinearLayoutCompat recordSoundWave = ViewBindings.findChildViewById(rootView, id);
      if (recordSoundWave == null) {
        break missingId;
      }

      // The root must be a FrameLayout; this cast throws ClassCastException otherwise.
      return new DialogRecordBinding((FrameLayout) rootView, recordAction, recordAnimGroup,
          recordCancel, recordSave, recordSoundWave);
    }
    // Example: if recordSave is absent, id still holds R.id.recordSave when the block exits, and
    // the message ends with id/recordSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
