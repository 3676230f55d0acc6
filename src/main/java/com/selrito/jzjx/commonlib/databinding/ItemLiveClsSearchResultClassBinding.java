/*
 * Connects the views of the item_live_cls_search_result_class layout to typed final fields. Both
 * inflate overloads build the tree from that layout and pass its root to bind. bind looks up four
 * child views by id in a fixed order and either builds the holder or throws. Each instance keeps
 * references to one tree only.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemLiveClsSearchResultClassBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView itemLiveClsCount;

  @NonNull
  public final ImageView itemLiveClsImg;

  @NonNull
  public final TextView itemLiveClsName;

  @NonNull
  public final TextView itemLiveClsSubject;

  /**
   * Private, so instances come only from bind, after all four views were found non-null.
   */
  private ItemLiveClsSearchResultClassBinding(@NonNull FrameLayout rootView,
      @NonNull TextView itemLiveClsCount, @NonNull ImageView itemLiveClsImg,
      @NonNull TextView itemLiveClsName, @NonNull TextView itemLiveClsSubject) {
    this.rootView = rootView;
    this.itemLiveClsCount = itemLiveClsCount;
    this.itemLiveClsImg = itemLiveClsImg;
    this.itemLiveClsName = itemLiveClsName;
    this.itemLiveClsSubject = itemLiveClsSubject;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from any container.
   */
  @NonNull
  public static ItemLiveClsSearchResultClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params while inflating, and addView adds the root afterwards,
   * so attachToParent true with a null parent throws NullPointerException.
   */
  @NonNull
  public static ItemLiveClsSearchResultClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_live_cls_search_result_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveClsSearchResultClassBinding bind(@NonNull View rootView) {
    // On the first missing view, id holds its resource id for the error message.
    int id;
    // Any break leaves this block and skips the return, landing at the throw below, so only the
    // first missing view is reported. For example, with itemLiveClsImg absent the count is found,
    // id becomes R.id.itemLiveClsImg, and the name and subject are never looked up.
    missingId: {
      id = R.id.itemLiveClsCount;
      TextView itemLiveClsCount = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveClsCount == null) {
        break missingId;
      }

      id = R.id.itemLiveClsImg;
      ImageView itemLiveClsImg = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveClsImg == null) {
        break missingId;
      }

      id = R.id.itemLiveClsName;
      TextView itemLiveClsName = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveClsName == null) {
        break missingId;
      }

      id = R.id.itemLiveClsSubject;
      TextView itemLiveClsSubject = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveClsSubject == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other root type throws ClassCastException.
      return new ItemLiveClsSearchResultClassBinding((FrameLayout) rootView, itemLiveClsCount,
          itemLiveClsImg, itemLiveClsName, itemLiveClsSubject);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
