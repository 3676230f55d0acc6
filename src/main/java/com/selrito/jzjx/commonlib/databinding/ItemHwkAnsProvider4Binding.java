/*
 * Binds the item_hwk_ans_provider_4 layout, whose LinearLayoutCompat root must contain one
 * ComposeView, into a holder with that ComposeView as its single public field. inflate builds the
 * tree and delegates to bind, which builds the holder only after the lookup succeeds.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemHwkAnsProvider4Binding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ComposeView hwkAnsP4Compose;

  private ItemHwkAnsProvider4Binding(@NonNull LinearLayoutCompat rootView,
      @NonNull ComposeView hwkAnsP4Compose) {
    this.rootView = rootView;
    this.hwkAnsP4Compose = hwkAnsP4Compose;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHwkAnsProvider4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHwkAnsProvider4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_hwk_ans_provider_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHwkAnsProvider4Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.hwkAnsP4Compose;
      // There is a single lookup, so the exception, if thrown, always names hwkAnsP4Compose. The
      // ComposeView is searched for by ID below the root.
      ComposeView hwkAnsP4Compose = ViewBindings.findChildViewById(rootView, id);
      if (hwkAnsP4Compose == null) {
        break missingId;
      }

      // A root of any type other than LinearLayoutCompat fails this cast with ClassCastException.
      return new ItemHwkAnsProvider4Binding((LinearLayoutCompat) rootView, hwkAnsP4Compose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
