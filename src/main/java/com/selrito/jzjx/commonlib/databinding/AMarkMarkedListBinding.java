/*
 * Holds direct references to the views of the a_mark_marked_list layout, so callers can reach them
 * without looking them up again. Both inflate methods build the view tree and pass its root to
 * bind. bind can also be called on its own for a tree inflated elsewhere. It finds the ten
 * required children by id and hands them to the private constructor. Because an instance is built
 * only after every lookup succeeds, each public field is non-null. A layout missing any of them
 * fails inside bind, before any caller touches a view.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.SortButton;
import com.selrito.jzjx.commonlib.ui.widget.StateRecyclerView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class AMarkMarkedListBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot. bind casts the view it receives to
   * LinearLayoutCompat, so a layout whose root is another class throws ClassCastException there
   * instead of returning a binding.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView examInfo;

  /**
   * Typed as the library's StateRecyclerView rather than a plain RecyclerView. The lookup in bind
   * casts to this type, so the view with this id in the layout must be that class or a subclass.
   */
  @NonNull
  public final StateRecyclerView markRV;

  @NonNull
  public final RadioGroup markedRadioGroup;

  @NonNull
  public final TitleBarView markedTitleBar;

  @NonNull
  public final RadioButton radioClassic;

  @NonNull
  public final RadioButton radioMarked;

  @NonNull
  public final LinearLayoutCompat rangeFilter;

  @NonNull
  public final LinearLayoutCompat sortGroup;

  @NonNull
  public final SortButton sortScore;

  @NonNull
  public final SortButton sortTime;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * every argument was found.
   */
  private AMarkMarkedListBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView examInfo,
      @NonNull StateRecyclerView markRV, @NonNull RadioGroup markedRadioGroup,
      @NonNull TitleBarView markedTitleBar, @NonNull RadioButton radioClassic,
      @NonNull RadioButton radioMarked, @NonNull LinearLayoutCompat rangeFilter,
      @NonNull LinearLayoutCompat sortGroup, @NonNull SortButton sortScore,
      @NonNull SortButton sortTime) {
    this.rootView = rootView;
    this.examInfo = examInfo;
    this.markRV = markRV;
    this.markedRadioGroup = markedRadioGroup;
    this.markedTitleBar = markedTitleBar;
    this.radioClassic = radioClassic;
    this.radioMarked = radioMarked;
    this.rangeFilter = rangeFilter;
    this.sortGroup = sortGroup;
    this.sortScore = sortScore;
    this.sortTime = sortTime;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AMarkMarkedListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters declared on the root element in XML are not
    // applied until the caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AMarkMarkedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true LayoutInflater returns the parent, not
    // the inflated root, and bind would then search and cast the wrong view. A given parent still
    // supplies layout parameters, and addView attaches the root afterwards.
    View root = inflater.inflate(R.layout.a_mark_marked_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AMarkMarkedListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block
    // with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.examInfo;
      TextView examInfo = ViewBindings.findChildViewById(rootView, id);
      if (examInfo == null) {
        break missingId;
      }

      id = R.id.markRV;
      StateRecyclerView markRV = ViewBindings.findChildViewById(rootView, id);
      if (markRV == null) {
        break missingId;
      }

      id = R.id.markedRadioGroup;
      RadioGroup markedRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (markedRadioGroup == null) {
        break missingId;
      }

      id = R.id.markedTitleBar;
      TitleBarView markedTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (markedTitleBar == null) {
        break missingId;
      }

      id = R.id.radioClassic;
      RadioButton radioClassic = ViewBindings.findChildViewById(rootView, id);
      if (radioClassic == null) {
        break missingId;
      }

      id = R.id.radioMarked;
      RadioButton radioMarked = ViewBindings.findChildViewById(rootView, id);
      if (radioMarked == null) {
        break missingId;
      }

      id = R.id.rangeFilter;
      LinearLayoutCompat rangeFilter = ViewBindings.findChildViewById(rootView, id);
      if (rangeFilter == null) {
        break missingId;
      }

      id = R.id.sortGroup;
      LinearLayoutCompat sortGroup = ViewBindings.findChildViewById(rootView, id);
      if (sortGroup == null) {
        break missingId;
      }

      id = R.id.sortScore;
      SortButton sortScore = ViewBindings.findChildViewById(rootView, id);
      if (sortScore == null) {
        break missingId;
      }

      id = R.id.sortTime;
      SortButton sortTime = ViewBindings.findChildViewById(rootView, id);
      if (sortTime == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The root itself is cast, not looked
      // up, because bind receives it directly.
      return new AMarkMarkedListBinding((LinearLayoutCompat) rootView, examInfo, markRV,
          markedRadioGroup, markedTitleBar, radioClassic, radioMarked, rangeFilter, sortGroup,
          sortScore, sortTime);
    }
    // id holds whichever lookup failed first. If examInfo and sortTime are both absent, the
    // message names only examInfo. getResourceName gives the full package:id/name form of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
