/*
 * Holds typed references to the thirteen views of the widget_qu_input layout, whose root is a
 * LinearLayoutCompat: six ImageViews, three TextViews, one EditText and three LinearLayoutCompat
 * groups. inflate builds the layout and passes its root to bind. bind finds each view by id and
 * fails on the first one that is absent. The private constructor stores what bind found, and
 * instances only expose those views and getRoot.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

/**
 * A view binding class for the widget_qu_input.xml layout file
 */
public final class WidgetQuInputBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to LinearLayoutCompat; getRoot returns this exact view.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * This field and quImgCamera are looked up by camelCase ids, while most other fields here come
   * from snake_case ids such as R.id.qu_img_del, so a field name does not always match its layout
   * id.
   */
  @NonNull
  public final ImageView qaImg;

  @NonNull
  public final ImageView quImgCamera;

  @NonNull
  public final ImageView quImgDel;

  @NonNull
  public final LinearLayoutCompat quImgGroup;

  @NonNull
  public final ImageView quImgSelect;

  /**
   * The only EditText here. The generic result of findChildViewById is cast on assignment, so a
   * layout entry of another type under this id fails with ClassCastException inside bind.
   */
  @NonNull
  public final EditText quInput;

  @NonNull
  public final TextView quInputCount;

  @NonNull
  public final TextView quInputTitle;

  @NonNull
  public final ImageView quRecord;

  @NonNull
  public final LinearLayoutCompat quRecordAudio;

  @NonNull
  public final ImageView quRecordDel;

  @NonNull
  public final TextView quRecordDuration;

  @NonNull
  public final LinearLayoutCompat quRecordGroup;

  /**
   * Private and reached only from bind after all thirteen lookups succeed, so no field can be
   * null.
   */
  private WidgetQuInputBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView qaImg,
      @NonNull ImageView quImgCamera, @NonNull ImageView quImgDel,
      @NonNull LinearLayoutCompat quImgGroup, @NonNull ImageView quImgSelect,
      @NonNull EditText quInput, @NonNull TextView quInputCount, @NonNull TextView quInputTitle,
      @NonNull ImageView quRecord, @NonNull LinearLayoutCompat quRecordAudio,
      @NonNull ImageView quRecordDel, @NonNull TextView quRecordDuration,
      @NonNull LinearLayoutCompat quRecordGroup) {
    this.rootView = rootView;
    this.qaImg = qaImg;
    this.quImgCamera = quImgCamera;
    this.quImgDel = quImgDel;
    this.quImgGroup = quImgGroup;
    this.quImgSelect = quImgSelect;
    this.quInput = quInput;
    this.quInputCount = quInputCount;
    this.quInputTitle = quInputTitle;
    this.quRecord = quRecord;
    this.quRecordAudio = quRecordAudio;
    this.quRecordDel = quRecordDel;
    this.quRecordDuration = quRecordDuration;
    this.quRecordGroup = quRecordGroup;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetQuInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Behaves like the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetQuInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for that parent
    // while still returning the inflated root itself.
    View root = inflater.inflate(R.layout.widget_qu_input, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetQuInputBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id kept for the error message.
    int id;
    // If quImgCamera is missing, for instance, the break leaves id equal to R.id.quImgCamera, and
    // qaImg is dropped even though it was found.
    missingId: {
      id = R.id.qaImg;
      ImageView qaImg = ViewBindings.findChildViewById(rootView, id);
      if (qaImg == null) {
        break missingId;
      }

      id = R.id.quImgCamera;
      ImageView quImgCamera = ViewBindings.findChildViewById(rootView, id);
      if (quImgCamera == null) {
        break missingId;
      }

      // The error message names the resource entry, so a missing view here is reported as
      // qu_img_del rather than quImgDel.
      id = R.id.qu_img_del;
      ImageView quImgDel = ViewBindings.findChildViewById(rootView, id);
      if (quImgDel == null) {
        break missingId;
      }

      id = R.id.qu_img_group;
      LinearLayoutCompat quImgGroup = ViewBindings.findChildViewById(rootView, id);
      if (quImgGroup == null) {
        break missingId;
      }

      id = R.id.qu_img_select;
      ImageView quImgSelect = ViewBindings.findChildViewById(rootView, id);
      if (quImgSelect == null) {
        break missingId;
      }

      id = R.id.qu_input;
      EditText quInput = ViewBindings.findChildViewById(rootView, id);
      if (quInput == null) {
        break missingId;
      }

      id = R.id.qu_input_count;
      TextView quInputCount = ViewBindings.findChildViewById(rootView, id);
      if (quInputCount == null) {
        break missingId;
      }

      id = R.id.qu_input_title;
      TextView quInputTitle = ViewBindings.findChildViewById(rootView, id);
      if (quInputTitle == null) {
        break missingId;
      }

      id = R.id.qu_record;
      ImageView quRecord = ViewBindings.findChildViewById(rootView, id);
      if (quRecord == null) {
        break missingId;
      }

      id = R.id.qu_record_audio;
      LinearLayoutCompat quRecordAudio = ViewBindings.findChildViewById(rootView, id);
      if (quRecordAudio == null) {
        break missingId;
      }

      id = R.id.qu_record_del;
      ImageView quRecordDel = ViewBindings.findChildViewById(rootView, id);
      if (quRecordDel == null) {
        break missingId;
      }

      id = R.id.quRecordDuration;
      TextView quRecordDuration = ViewBindings.findChildViewById(rootView, id);
      if (quRecordDuration == null) {
        break missingId;
      }

      id = R.id.qu_record_group;
      LinearLayoutCompat quRecordGroup = ViewBindings.findChildViewById(rootView, id);
      if (quRecordGroup == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a LinearLayoutCompat.
      return new WidgetQuInputBinding((LinearLayoutCompat) rootView, qaImg, quImgCamera, quImgDel,
          quImgGroup, quImgSelect, quInput, quInputCount, quInputTitle, quRecord, quRecordAudio,
          quRecordDel, quRecordDuration, quRecordGroup);
    }
    // Runs only after a break, with id holding the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
