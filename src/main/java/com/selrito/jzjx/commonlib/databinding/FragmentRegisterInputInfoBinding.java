/*
 * Wraps the fragment_register_input_info layout in an object with one final field for each
 * required child view, plus the root. inflate creates the tree and delegates to bind. bind
 * resolves six children one after another and builds the instance only once all of them are found.
 * The fields never change after construction, so a binding stays tied to the single tree it was
 * built from. A layout that drops or renames one of these ids makes bind throw with that id's
 * resource name.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class FragmentRegisterInputInfoBinding implements ViewBinding {
  /**
   * Root returned by getRoot; its type must match the layout's top element, because bind casts to
   * it.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView nextBtn;

  @NonNull
  public final EditText phoneNum;

  @NonNull
  public final TitleBarView registerInputTitlebar;

  @NonNull
  public final TextView studentName;

  @NonNull
  public final TextView studentNum;

  @NonNull
  public final TextView studentSchool;

  /**
   * Only bind calls this, and only after every argument has been checked for null.
   */
  private FragmentRegisterInputInfoBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView nextBtn, @NonNull EditText phoneNum,
      @NonNull TitleBarView registerInputTitlebar, @NonNull TextView studentName,
      @NonNull TextView studentNum, @NonNull TextView studentSchool) {
    this.rootView = rootView;
    this.nextBtn = nextBtn;
    this.phoneNum = phoneNum;
    this.registerInputTitlebar = registerInputTitlebar;
    this.studentName = studentName;
    this.studentNum = studentNum;
    this.studentSchool = studentSchool;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterInputInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach; the result must be added to a
    // container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterInputInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when the caller wants to attach, keeps root equal to the layout's
    // top view, so the cast in bind holds.
    View root = inflater.inflate(R.layout.fragment_register_input_info, parent, false);
    // A true flag with a null parent ends in a NullPointerException on the next line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterInputInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup jumps past the constructor call, carrying the offending id in id.
    missingId: {
      // If nextBtn and phoneNum are both absent, the message names nextBtn, because it is checked
      // first.
      id = R.id.nextBtn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.phoneNum;
      EditText phoneNum = ViewBindings.findChildViewById(rootView, id);
      if (phoneNum == null) {
        break missingId;
      }

      id = R.id.registerInputTitlebar;
      TitleBarView registerInputTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (registerInputTitlebar == null) {
        break missingId;
      }

      id = R.id.studentName;
      TextView studentName = ViewBindings.findChildViewById(rootView, id);
      if (studentName == null) {
        break missingId;
      }

      id = R.id.studentNum;
      TextView studentNum = ViewBindings.findChildViewById(rootView, id);
      if (studentNum == null) {
        break missingId;
      }

      id = R.id.studentSchool;
      TextView studentSchool = ViewBindings.findChildViewById(rootView, id);
      if (studentSchool == null) {
        break missingId;
      }

      // Casting a view that is not a LinearLayoutCompat raises ClassCastException here, after
      // every child was found.
      return new FragmentRegisterInputInfoBinding((LinearLayoutCompat) rootView, nextBtn, phoneNum,
          registerInputTitlebar, studentName, studentNum, studentSchool);
    }
    // getResourceName produces the full resource name of the missing id, so the exception names
    // the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
