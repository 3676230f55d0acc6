/*
 * Holds typed references to the views of the activity_live_cls_comment layout so callers need no
 * repeated lookups. A caller either uses inflate, which builds the layout and hands its root to
 * bind, or passes a root it already has straight to bind. bind looks up eight views under that
 * root and throws on the first one absent. Otherwise it builds a holder whose root must be a
 * LinearLayoutCompat.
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
 * Instances come only from bind, and every field is final, so a binding always refers to the
 * single view tree it was built from.
 */
public final class ActivityLiveClsCommentBinding implements ViewBinding {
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

  /**
   * The four radio buttons are looked up directly from the root by their own IDs, not through
   * commentRadio.
   */
  @NonNull
  public final AppCompatRadioButton radio0;

  @NonNull
  public final AppCompatRadioButton radio1;

  @NonNull
  public final AppCompatRadioButton radio2;

  @NonNull
  public final AppCompatRadioButton radio3;

  private ActivityLiveClsCommentBinding(@NonNull LinearLayoutCompat rootView,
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
  public static ActivityLiveClsCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveClsCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than
    // parent. When parent is given, it still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_live_cls_comment, parent, false);
    // Attaching is done by hand after inflation. A true flag with a null parent fails here with a
    // NullPointerException, so callers must pair true with a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveClsCommentBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported below.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error path, with id
    // still set to the view that was not found. For example, if radio2 is absent, the checks stop
    // there and radio3 is never searched.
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

      return new ActivityLiveClsCommentBinding((LinearLayoutCompat) rootView, commentRadio,
          liveClsCommentRV, liveClsCommentRefresh, liveClsCommentTitle, radio0, radio1, radio2,
          radio3);
    }
    // id names the view that failed, and getResourceName turns it into a readable
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
