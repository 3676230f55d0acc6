/*
 * Binds the item_im_audio layout: a FrameLayout root holding an In and an Out pair, each a
 * TextView inside a LinearLayoutCompat group. inflate creates the view tree and hands its root to
 * bind. bind resolves the four children by id and stops at the first one missing. On success it
 * wraps the children in a binding whose fields never change afterward.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemImAudioBinding implements ViewBinding {
  /**
   * The layout root, cast to FrameLayout in bind. getRoot returns it, so callers can attach the
   * whole item.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView imAudioIn;

  @NonNull
  public final LinearLayoutCompat imAudioInGroup;

  @NonNull
  public final TextView imAudioOut;

  @NonNull
  public final LinearLayoutCompat imAudioOutGroup;

  private ItemImAudioBinding(@NonNull FrameLayout rootView, @NonNull TextView imAudioIn,
      @NonNull LinearLayoutCompat imAudioInGroup, @NonNull TextView imAudioOut,
      @NonNull LinearLayoutCompat imAudioOutGroup) {
    this.rootView = rootView;
    this.imAudioIn = imAudioIn;
    this.imAudioInGroup = imAudioInGroup;
    this.imAudioOut = imAudioOut;
    this.imAudioOutGroup = imAudioOutGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the inflated root without a parent and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflated root as the return value, while a non-null parent still
    // shapes its layout parameters. addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.item_im_audio, parent, false);
    // A true flag with a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImAudioBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is assigned before every lookup, so a break leaves it holding the first absent view in
    // the order In, InGroup, Out, OutGroup.
    missingId: {
      id = R.id.imAudioIn;
      TextView imAudioIn = ViewBindings.findChildViewById(rootView, id);
      if (imAudioIn == null) {
        break missingId;
      }

      id = R.id.imAudioInGroup;
      LinearLayoutCompat imAudioInGroup = ViewBindings.findChildViewById(rootView, id);
      if (imAudioInGroup == null) {
        break missingId;
      }

      id = R.id.imAudioOut;
      TextView imAudioOut = ViewBindings.findChildViewById(rootView, id);
      if (imAudioOut == null) {
        break missingId;
      }

      id = R.id.imAudioOutGroup;
      LinearLayoutCompat imAudioOutGroup = ViewBindings.findChildViewById(rootView, id);
      if (imAudioOutGroup == null) {
        break missingId;
      }

      // Every child is non-null here. The cast requires the root to be a FrameLayout, or
      // ClassCastException is thrown.
      return new ItemImAudioBinding((FrameLayout) rootView, imAudioIn, imAudioInGroup, imAudioOut,
          imAudioOutGroup);
    }
    // Only a failed lookup gets here; the missing id's resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
