/*
 * Wraps the views of the a_live_cls_comment layout in final, typed fields so callers reach them
 * without their own lookups. Callers start from one of the two inflate methods, which inflate the
 * layout and pass its root to bind, or they call bind directly on a root they already hold. bind
 * finds the eight required children by id in a fixed order and builds the object only when all are
 * present. Otherwise it throws a NullPointerException naming the first id it could not find. The
 * fields are set once in the private constructor, so one binding stays tied to one view tree.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class ALiveClsCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RadioGroup commentRadio;

  @NonNull
  public final RecyclerView liveClsCommentRV;

  @NonNull
  public final SmartRefreshLayout liveClsCommentRefresh;

  @NonNull
  public final TitleBarView liveClsCommentTitle;

  @NonNull
  public final AppCompatRadioButton radio0;

  @NonNull
  public final AppCompatRadioButton radio1;

  @NonNull
  public final AppCompatRadioButton radio2;

  @NonNull
  public final AppCompatRadioButton radio3;

  /**
   * Receives views that bind has already checked for null, so it stores them without further
   * checks.
   */
  private ALiveClsCommentBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RadioGroup commentRadio, @NonNull RecyclerView liveClsCommentRV,
      @NonNull SmartRefreshLayout liveClsCommentRefresh, @NonNull TitleBarView liveClsCommentTitle,
      @NonNull AppCompatRadioButton radio0, @NonNull AppCompatRadioButton radio1,
      @NonNull AppCompatRadioButton radio2, @NonNull AppCompatRadioButton radio3) {
    this.rootView = rootView;
    this.commentRadio = commentRadio;
    this.liveClsCommentRV = liveClsCommentRV;
    this.liveClsCommentRefresh = liveClsCommentRefresh;
    this.liveClsCommentTitle = liveClsCommentTitle;
    this.radio0 = radio0;
    this.radio1 = radio1;
    this.radio2 = radio2;
    this.radio3 = radio3;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ALiveClsCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ALiveClsCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent still supplies layout
    // params, inflate returns the layout root rather than the parent, and adding is done
    // separately below.
    View root = inflater.inflate(R.layout.a_live_cls_comment, parent, false);
    if (attachToParent) {
      // Precondition: attachToParent true needs a non-null parent, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ALiveClsCommentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup jump to the shared throw, with id still holding the
    // failing id. Lookups run in declaration order, so if radio0 and radio2 are both absent, the
    // message names radio0.
    missingId: {
      id = R.id.commentRadio;
      RadioGroup commentRadio = ViewBindings.findChildViewById(rootView, id);
      if (commentRadio == null) {
        break missingId;
      }

      id = R.id.liveClsCommentRV;
      RecyclerView liveClsCommentRV = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCommentRV == null) {
        break missingId;
      }

      id = R.id.liveClsCommentRefresh;
      SmartRefreshLayout liveClsCommentRefresh = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCommentRefresh == null) {
        break missingId;
      }

      id = R.id.liveClsCommentTitle;
      TitleBarView liveClsCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (liveClsCommentTitle == null) {
        break missingId;
      }

      id = R.id.radio0;
      AppCompatRadioButton radio0 = ViewBindings.findChildViewById(rootView, id);
      if (radio0 == null) {
        break missingId;
      }

      id = R.id.radio1;
      AppCompatRadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.radio2;
      AppCompatRadioButton radio2 = ViewBindings.findChildViewById(rootView, id);
      if (radio2 == null) {
        break missingId;
      }

      id = R.id.radio3;
      AppCompatRadioButton radio3 = ViewBindings.findChildViewById(rootView, id);
      if (radio3 == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The cast throws ClassCastException if
      // rootView is not a LinearLayoutCompat.
      return new ALiveClsCommentBinding((LinearLayoutCompat) rootView, commentRadio,
          liveClsCommentRV, liveClsCommentRefresh, liveClsCommentTitle, radio0, radio1, radio2,
          radio3);
    }
    // Turns the numeric id into its resource name for the message. getResourceName throws
    // Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
