/*
 * Binds the item_question_detail_audio layout, a FrameLayout root around a single AudioView,
 * audioBtn; inflate builds the tree and bind looks the view up or throws.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.AudioView;

public final class ItemQuestionDetailAudioBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AudioView audioBtn;

  private ItemQuestionDetailAudioBinding(@NonNull FrameLayout rootView,
      @NonNull AudioView audioBtn) {
    this.rootView = rootView;
    this.audioBtn = audioBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionDetailAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params only and addView does the attaching, so a null parent requires
   * attachToParent false.
   */
  @NonNull
  public static ItemQuestionDetailAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_question_detail_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionDetailAudioBinding bind(@NonNull View rootView) {
    // The one lookup checks for null directly and, when the view is absent, throws with the
    // resource name of audioBtn appended to the fixed message.
    int id = R.id.audioBtn;
    // If audioBtn names a view that is not an AudioView, the inferred cast fails here with
    // ClassCastException.
    AudioView audioBtn = ViewBindings.findChildViewById(rootView, id);
    if (audioBtn == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
    return new ItemQuestionDetailAudioBinding((FrameLayout) rootView, audioBtn);
  }
}
