/*
 * Inflates or binds the i_live_cls_lesson layout, whose root is a CardView, and keeps final
 * references to its six required child views so callers can reach them without looking them up
 * again. Both inflate methods build the tree and pass its root to bind. bind can also be called on
 * its own for a tree inflated elsewhere. bind finds each child by id and creates the instance only
 * when all six are present; otherwise it throws. Nothing is reassigned after construction.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.teacher.R;

public final class ILiveClsLessonBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot. It is typed as CardView because bind casts the root
   * to that type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView lessonBtnAdd;

  @NonNull
  public final TextView lessonBtnDel;

  @NonNull
  public final OptionView lessonEndOp;

  @NonNull
  public final EditText lessonNameEdit;

  @NonNull
  public final TextView lessonOrder;

  @NonNull
  public final OptionView lessonStartOp;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after every child
   * lookup returned non-null.
   */
  private ILiveClsLessonBinding(@NonNull CardView rootView, @NonNull TextView lessonBtnAdd,
      @NonNull TextView lessonBtnDel, @NonNull OptionView lessonEndOp,
      @NonNull EditText lessonNameEdit, @NonNull TextView lessonOrder,
      @NonNull OptionView lessonStartOp) {
    this.rootView = rootView;
    this.lessonBtnAdd = lessonBtnAdd;
    this.lessonBtnDel = lessonBtnDel;
    this.lessonEndOp = lessonEndOp;
    this.lessonNameEdit = lessonNameEdit;
    this.lessonOrder = lessonOrder;
    this.lessonStartOp = lessonStartOp;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ILiveClsLessonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater nothing to build LayoutParams from, so the root's layout_
    // attributes take no effect until a container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ILiveClsLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams. Attaching is done
    // by hand below, so attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.i_live_cls_lesson, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ILiveClsLessonBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block to the error path. id always holds the
    // last id tried, which is the first view not found. For example, if lessonBtnAdd and
    // lessonBtnDel are found but lessonEndOp is not, id is R.id.lessonEndOp at the break.
    missingId: {
      id = R.id.lessonBtnAdd;
      // findChildViewById searches below rootView, not rootView itself, and returns null when
      // nothing matches.
      TextView lessonBtnAdd = ViewBindings.findChildViewById(rootView, id);
      if (lessonBtnAdd == null) {
        break missingId;
      }

      id = R.id.lessonBtnDel;
      TextView lessonBtnDel = ViewBindings.findChildViewById(rootView, id);
      if (lessonBtnDel == null) {
        break missingId;
      }

      id = R.id.lessonEndOp;
      OptionView lessonEndOp = ViewBindings.findChildViewById(rootView, id);
      if (lessonEndOp == null) {
        break missingId;
      }

      id = R.id.lessonNameEdit;
      EditText lessonNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (lessonNameEdit == null) {
        break missingId;
      }

      id = R.id.lessonOrder;
      TextView lessonOrder = ViewBindings.findChildViewById(rootView, id);
      if (lessonOrder == null) {
        break missingId;
      }

      id = R.id.lessonStartOp;
      OptionView lessonStartOp = ViewBindings.findChildViewById(rootView, id);
      if (lessonStartOp == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast throws ClassCastException if the root
      // is not a CardView.
      return new ILiveClsLessonBinding((CardView) rootView, lessonBtnAdd, lessonBtnDel, lessonEndOp,
          lessonNameEdit, lessonOrder, lessonStartOp);
    }
    // Turns the int id into its package:type/entry resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
