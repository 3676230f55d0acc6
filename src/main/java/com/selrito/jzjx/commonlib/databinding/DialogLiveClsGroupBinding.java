/*
 * Binds the dialog_live_cls_group layout, whose LinearLayoutCompat root holds a ban TextView, a
 * label TextView and a RecyclerView. Callers inflate the layout or pass an existing root to bind,
 * and bind looks up the three children in turn, stopping at the first one that is missing. The
 * binding sets no adapter or layout manager on groupRV, so the caller has to supply them before
 * the list shows anything.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class DialogLiveClsGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView groupMemberBtnBan;

  @NonNull
  public final TextView groupMemberLabel;

  @NonNull
  public final RecyclerView groupRV;

  private DialogLiveClsGroupBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView groupMemberBtnBan, @NonNull TextView groupMemberLabel,
      @NonNull RecyclerView groupRV) {
    this.rootView = rootView;
    this.groupMemberBtnBan = groupMemberBtnBan;
    this.groupMemberLabel = groupMemberLabel;
    this.groupRV = groupRV;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveClsGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveClsGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built without being attached; if attachToParent is true, the next lines add it,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_live_cls_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveClsGroupBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.groupMemberBtnBan;
      TextView groupMemberBtnBan = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberBtnBan == null) {
        break missingId;
      }

      id = R.id.groupMemberLabel;
      TextView groupMemberLabel = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberLabel == null) {
        break missingId;
      }

      // Checked after the two TextViews, so a layout lacking both groupMemberLabel and groupRV
      // reports groupMemberLabel.
      id = R.id.groupRV;
      RecyclerView groupRV = ViewBindings.findChildViewById(rootView, id);
      if (groupRV == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat; a different root class makes this cast throw
      // ClassCastException.
      return new DialogLiveClsGroupBinding((LinearLayoutCompat) rootView, groupMemberBtnBan,
          groupMemberLabel, groupRV);
    }
    // getResourceName turns the int id into a readable name such as package:id/groupRV, so the
    // exception says which view is missing instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
