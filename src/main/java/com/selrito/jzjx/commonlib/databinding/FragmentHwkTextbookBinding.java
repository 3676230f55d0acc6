/*
 * Binds the fragment_hwk_textbook layout, a LinearLayoutCompat root containing two RecyclerViews.
 * inflate loads the layout without attaching it, adds it to parent on request, and calls bind.
 * bind finds textbookEditionRV, then textbookRV, and throws a NullPointerException naming the
 * first one that is absent.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class FragmentHwkTextbookBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView textbookEditionRV;

  @NonNull
  public final RecyclerView textbookRV;

  /**
   * Private constructor; bind supplies both lists only after checking that each is non-null.
   */
  private FragmentHwkTextbookBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView textbookEditionRV, @NonNull RecyclerView textbookRV) {
    this.rootView = rootView;
    this.textbookEditionRV = textbookEditionRV;
    this.textbookRV = textbookRV;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHwkTextbookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHwkTextbookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hwk_textbook, parent, false);
    // Needs a non-null parent when attachToParent is true, because addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHwkTextbookBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by ID.
    int id;
    missingId: {
      // textbookEditionRV is searched first, so if both lists are absent the error names
      // textbookEditionRV.
      id = R.id.textbookEditionRV;
      RecyclerView textbookEditionRV = ViewBindings.findChildViewById(rootView, id);
      if (textbookEditionRV == null) {
        break missingId;
      }

      id = R.id.textbookRV;
      RecyclerView textbookRV = ViewBindings.findChildViewById(rootView, id);
      if (textbookRV == null) {
        break missingId;
      }

      // The cast requires a LinearLayoutCompat root; a plain LinearLayout root would throw
      // ClassCastException.
      return new FragmentHwkTextbookBinding((LinearLayoutCompat) rootView, textbookEditionRV,
          textbookRV);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
