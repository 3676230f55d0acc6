/*
 * Inflates the activity_practice_publish_class layout and holds its RecyclerView, a select-all
 * CheckBox, a selected-count text, an ok text and a title bar as final fields. inflate hands the
 * new root to bind, which finds all five ids in order and constructs the holder only if each one
 * is present, else throws naming the missing id.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityPracticePublishClassBinding implements ViewBinding {
  /**
   * This root is a plain LinearLayout, unlike the LinearLayoutCompat roots of the other screens,
   * so getRoot and the cast in bind use that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView okBtn;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final CheckBox selectAllBtn;

  @NonNull
  public final TextView selectedCount;

  @NonNull
  public final TitleBarView titleBar;

  /**
   * Private, so bind's checks always come before any instance exists.
   */
  private ActivityPracticePublishClassBinding(@NonNull LinearLayout rootView,
      @NonNull TextView okBtn, @NonNull RecyclerView recycleView, @NonNull CheckBox selectAllBtn,
      @NonNull TextView selectedCount, @NonNull TitleBarView titleBar) {
    this.rootView = rootView;
    this.okBtn = okBtn;
    this.recycleView = recycleView;
    this.selectAllBtn = selectAllBtn;
    this.selectedCount = selectedCount;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPracticePublishClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPracticePublishClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always receives the layout root; parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.activity_practice_publish_class, parent, false);
    // attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPracticePublishClassBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the shared error path with the id that was not found.
    int id;
    // Order matters for reporting: if recycleView and titleBar are both missing, only recycleView
    // is named, because the break leaves at the first null.
    missingId: {
      id = R.id.okBtn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.selectAllBtn;
      CheckBox selectAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectAllBtn == null) {
        break missingId;
      }

      id = R.id.selectedCount;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Casting to LinearLayout here means a layout whose root is another type throws
      // ClassCastException even though every child view was found.
      return new ActivityPracticePublishClassBinding((LinearLayout) rootView, okBtn, recycleView,
          selectAllBtn, selectedCount, titleBar);
    }
    // The id still holds the value set just before the failed lookup, so the name reported is that
    // of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
