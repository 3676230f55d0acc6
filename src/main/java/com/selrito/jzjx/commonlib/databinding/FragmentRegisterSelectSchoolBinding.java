/*
 * Gives typed access to the three required views of the fragment_register_select_school layout and
 * to its root. Either inflate overload inflates the layout and passes the result to bind. bind
 * checks each expected id in turn and either returns a filled instance or throws naming the first
 * id it could not find. The instance only keeps references, so the list view's adapter and any
 * listeners must be set up by whoever holds it.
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
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class FragmentRegisterSelectSchoolBinding implements ViewBinding {
  /**
   * Root of the tree, exposed through getRoot for use as the fragment's content view.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TextView registerBtnOK;

  @NonNull
  public final TitleBarView registerSchoolTitlebar;

  /**
   * Not public, so instances come only from bind, which guarantees that no argument is null.
   */
  private FragmentRegisterSelectSchoolBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView recycleView, @NonNull TextView registerBtnOK,
      @NonNull TitleBarView registerSchoolTitlebar) {
    this.rootView = rootView;
    this.recycleView = recycleView;
    this.registerBtnOK = registerBtnOK;
    this.registerSchoolTitlebar = registerSchoolTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterSelectSchoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterSelectSchoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's root even when a parent is
    // given; the parent only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_register_select_school, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterSelectSchoolBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block by break means one lookup returned null, and id holds the id it searched
    // for.
    missingId: {
      // The list is checked first, so its absence is reported ahead of the other two views.
      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.registerBtnOK;
      TextView registerBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (registerBtnOK == null) {
        break missingId;
      }

      id = R.id.registerSchoolTitlebar;
      TitleBarView registerSchoolTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (registerSchoolTitlebar == null) {
        break missingId;
      }

      // If the root is not a LinearLayoutCompat, this cast throws ClassCastException instead of
      // returning.
      return new FragmentRegisterSelectSchoolBinding((LinearLayoutCompat) rootView, recycleView,
          registerBtnOK, registerSchoolTitlebar);
    }
    // Turns the missing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
