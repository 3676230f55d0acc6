/*
 * Binds R.layout.item_live_class_barrage: a LinearLayoutCompat root with one text view,
 * barrageContent. inflate creates the tree and passes its root to bind, which finds that child or
 * throws, naming it.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemLiveClassBarrageBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView barrageContent;

  private ItemLiveClassBarrageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView barrageContent) {
    this.rootView = rootView;
    this.barrageContent = barrageContent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Null parent and no attaching: the root is left detached and gets no layout params from a
   * container.
   */
  @NonNull
  public static ItemLiveClassBarrageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveClassBarrageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told false, and the root joins parent only through addView, which
    // needs parent non-null.
    View root = inflater.inflate(R.layout.item_live_class_barrage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClassBarrageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // findChildViewById searches below the root and skips the root itself, so the barrageContent
      // id must sit on a descendant.
      id = R.id.barrageContent;
      TextView barrageContent = ViewBindings.findChildViewById(rootView, id);
      if (barrageContent == null) {
        break missingId;
      }

      // A root that is not a LinearLayoutCompat throws ClassCastException here, after the child
      // was found.
      return new ItemLiveClassBarrageBinding((LinearLayoutCompat) rootView, barrageContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
