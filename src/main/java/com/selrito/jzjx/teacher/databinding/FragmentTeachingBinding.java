/*
 * Binds the fragment_teaching layout, a LinearLayoutCompat root with three IconTextView children:
 * btnClass, btnGrade and btnStudent. inflate builds the tree and hands its root to bind, which
 * finds all three or throws a NullPointerException naming the first id not found.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.IconTextView;
import com.selrito.jzjx.teacher.R;

public final class FragmentTeachingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final IconTextView btnClass;

  @NonNull
  public final IconTextView btnGrade;

  @NonNull
  public final IconTextView btnStudent;

  private FragmentTeachingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull IconTextView btnClass, @NonNull IconTextView btnGrade,
      @NonNull IconTextView btnStudent) {
    this.rootView = rootView;
    this.btnClass = btnClass;
    this.btnGrade = btnGrade;
    this.btnStudent = btnStudent;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeachingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeachingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root, so bind gets the right view. Attaching to parent
    // is done by addView only when asked, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_teaching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeachingBinding bind(@NonNull View rootView) {
    // Survives the labelled block, so after a break it still holds the id of the absent view; for
    // example, it is R.id.btnGrade when btnClass was found but btnGrade was not.
    int id;
    missingId: {
      id = R.id.btnClass;
      IconTextView btnClass = ViewBindings.findChildViewById(rootView, id);
      if (btnClass == null) {
        break missingId;
      }

      id = R.id.btnGrade;
      IconTextView btnGrade = ViewBindings.findChildViewById(rootView, id);
      if (btnGrade == null) {
        break missingId;
      }

      id = R.id.btnStudent;
      IconTextView btnStudent = ViewBindings.findChildViewById(rootView, id);
      if (btnStudent == null) {
        break missingId;
      }

      // The cast assumes rootView is the LinearLayoutCompat root; any other root type throws
      // ClassCastException.
      return new FragmentTeachingBinding((LinearLayoutCompat) rootView, btnClass, btnGrade,
          btnStudent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
