/*
 * Binds the activity_notify_register layout: a LinearLayoutCompat root with seven required
 * children, among them a Spinner and a TitleBarView. inflate creates the tree and passes it to
 * bind, which finds each child in order and returns an instance only when all seven are present.
 * Otherwise it throws, naming the first view it could not find.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityNotifyRegisterBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayoutCompat; bind casts the incoming view to this type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnOneKey;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final Spinner notifyClsSpinner;

  @NonNull
  public final TextView notifyStuContent;

  @NonNull
  public final TextView notifyStuCount;

  @NonNull
  public final TextView notifyStuDetail;

  @NonNull
  public final TitleBarView notifyStuTitlebar;

  private ActivityNotifyRegisterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView btnOneKey, @NonNull TextView btnSave, @NonNull Spinner notifyClsSpinner,
      @NonNull TextView notifyStuContent, @NonNull TextView notifyStuCount,
      @NonNull TextView notifyStuDetail, @NonNull TitleBarView notifyStuTitlebar) {
    this.rootView = rootView;
    this.btnOneKey = btnOneKey;
    this.btnSave = btnSave;
    this.notifyClsSpinner = notifyClsSpinner;
    this.notifyStuContent = notifyStuContent;
    this.notifyStuCount = notifyStuCount;
    this.notifyStuDetail = notifyStuDetail;
    this.notifyStuTitlebar = notifyStuTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotifyRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the tree is left detached with no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotifyRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; when attachToParent is true, the addView below does it,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_notify_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotifyRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The lookups run in field order: btnOneKey, btnSave, notifyClsSpinner, notifyStuContent,
    // notifyStuCount, notifyStuDetail, notifyStuTitlebar. If notifyStuCount (fifth) and
    // notifyStuTitlebar (seventh) are both missing, the exception names notifyStuCount.
    missingId: {
      id = R.id.btnOneKey;
      TextView btnOneKey = ViewBindings.findChildViewById(rootView, id);
      if (btnOneKey == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.notifyClsSpinner;
      Spinner notifyClsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (notifyClsSpinner == null) {
        break missingId;
      }

      id = R.id.notifyStuContent;
      TextView notifyStuContent = ViewBindings.findChildViewById(rootView, id);
      if (notifyStuContent == null) {
        break missingId;
      }

      id = R.id.notifyStuCount;
      TextView notifyStuCount = ViewBindings.findChildViewById(rootView, id);
      if (notifyStuCount == null) {
        break missingId;
      }

      id = R.id.notifyStuDetail;
      TextView notifyStuDetail = ViewBindings.findChildViewById(rootView, id);
      if (notifyStuDetail == null) {
        break missingId;
      }

      id = R.id.notifyStuTitlebar;
      // The found view must be a TitleBarView or a subclass; a view of another class with this id
      // throws ClassCastException on assignment.
      TitleBarView notifyStuTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (notifyStuTitlebar == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; a root that is not a LinearLayoutCompat
      // throws ClassCastException here.
      return new ActivityNotifyRegisterBinding((LinearLayoutCompat) rootView, btnOneKey, btnSave,
          notifyClsSpinner, notifyStuContent, notifyStuCount, notifyStuDetail, notifyStuTitlebar);
    }
    // Converts the id left by the break into a resource name and reports it as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
