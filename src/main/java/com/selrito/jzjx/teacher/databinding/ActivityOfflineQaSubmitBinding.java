/*
 * Binds the activity_offline_qa_submit layout, which holds a submit text view, a QAInputView and a
 * TitleBarView under a LinearLayoutCompat root. inflate turns the layout resource into views,
 * optionally adds them to a parent, and passes the root to bind. bind resolves the three ids in
 * order and hands them to the private constructor, so callers only ever see a fully populated
 * binding. A missing id surfaces as a NullPointerException that carries its resource name.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.QAInputView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

public final class ActivityOfflineQaSubmitBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatTextView btnSubmit;

  @NonNull
  public final QAInputView qaSubmitInput;

  @NonNull
  public final TitleBarView qaSubmitTitlebar;

  private ActivityOfflineQaSubmitBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView btnSubmit, @NonNull QAInputView qaSubmitInput,
      @NonNull TitleBarView qaSubmitTitlebar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.qaSubmitInput = qaSubmitInput;
    this.qaSubmitTitlebar = qaSubmitTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineQaSubmitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineQaSubmitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the root is added to a parent at most
    // once, by the branch below.
    View root = inflater.inflate(R.layout.activity_offline_qa_submit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound whether or not it was attached, so the same checks apply either way.
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineQaSubmitBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which goes into the error message.
    int id;
    // The lookups run btnSubmit, qaSubmitInput, qaSubmitTitlebar. A layout missing only the title
    // bar passes the first two checks and then fails naming qaSubmitTitlebar.
    missingId: {
      id = R.id.btnSubmit;
      AppCompatTextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.qaSubmitInput;
      QAInputView qaSubmitInput = ViewBindings.findChildViewById(rootView, id);
      if (qaSubmitInput == null) {
        break missingId;
      }

      id = R.id.qaSubmitTitlebar;
      TitleBarView qaSubmitTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (qaSubmitTitlebar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayoutCompat, matching the type that
      // getRoot declares.
      return new ActivityOfflineQaSubmitBinding((LinearLayoutCompat) rootView, btnSubmit,
          qaSubmitInput, qaSubmitTitlebar);
    }
    // The id is converted to text only on failure, so the success path does no resource-name
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
