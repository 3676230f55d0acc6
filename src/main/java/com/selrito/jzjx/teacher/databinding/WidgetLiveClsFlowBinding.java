/*
 * Binds widget_live_cls_flow: a LinearLayoutCompat root with add and delete ImageViews, a name
 * EditText and a RecyclerView. inflate produces the root detached, attaches it on request and
 * passes it to bind. bind looks up the four children in declaration order. The binding exists only
 * when all four are present, so its fields are never null.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

/**
 * Binding for R.layout.widget_live_cls_flow whose root is a LinearLayoutCompat.
 */
public final class WidgetLiveClsFlowBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView liveClsBtnAdd;

  @NonNull
  public final ImageView liveClsBtnDel;

  @NonNull
  public final EditText liveClsEditName;

  @NonNull
  public final RecyclerView liveClsFlowRV;

  /**
   * Private; instances come only from bind, which has already checked every argument.
   */
  private WidgetLiveClsFlowBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView liveClsBtnAdd, @NonNull ImageView liveClsBtnDel, @NonNull EditText liveClsEditName, @NonNull RecyclerView liveClsFlowRV) {
    this.rootView = rootView;
    this.liveClsBtnAdd = liveClsBtnAdd;
    this.liveClsBtnDel = liveClsBtnDel;
    this.liveClsEditName = liveClsEditName;
    this.liveClsFlowRV = liveClsFlowRV;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLiveClsFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLiveClsFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation uses the parent just for layout parameters; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_live_cls_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLiveClsFlowBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is add, delete, edit, list. If the delete button and the list are both absent,
    // the error names only liveClsBtnDel, because the first failure breaks out.
    missingId: {
      id = R.id.liveClsBtnAdd;
      ImageView liveClsBtnAdd = ViewBindings.findChildViewById(rootView, id);
      if (liveClsBtnAdd == null) {
        break missingId;
      }

      id = R.id.liveClsBtnDel;
      ImageView liveClsBtnDel = ViewBindings.findChildViewById(rootView, id);
      if (liveClsBtnDel == null) {
        break missingId;
      }

      id = R.id.liveClsEditName;
      EditText liveClsEditName = ViewBindings.findChildViewById(rootView, id);
      if (liveClsEditName == null) {
        break missingId;
      }

      id = R.id.liveClsFlowRV;
      RecyclerView liveClsFlowRV = ViewBindings.findChildViewById(rootView, id);
      if (liveClsFlowRV == null) {
        break missingId;
      }

      return new WidgetLiveClsFlowBinding((LinearLayoutCompat) rootView, liveClsBtnAdd, liveClsBtnDel, liveClsEditName, liveClsFlowRV);
    }
    // Reached only through a break. id still holds the failed lookup's id, which getResourceName
    // turns into package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
