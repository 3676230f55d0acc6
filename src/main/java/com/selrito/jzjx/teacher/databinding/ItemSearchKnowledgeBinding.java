/*
 * Binds the item_search_knowledge layout's btnKnowledgeAdd and knowledgeName TextViews under a
 * LinearLayoutCompat root. inflate builds the view tree and calls bind. bind finds both children,
 * then wraps them with the root in an instance whose getRoot() gives back that same root.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemSearchKnowledgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView btnKnowledgeAdd;

  @NonNull
  public final TextView knowledgeName;

  private ItemSearchKnowledgeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView btnKnowledgeAdd, @NonNull TextView knowledgeName) {
    this.rootView = rootView;
    this.btnKnowledgeAdd = btnKnowledgeAdd;
    this.knowledgeName = knowledgeName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchKnowledgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is left detached and sized without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchKnowledgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_knowledge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchKnowledgeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    // Each failed check breaks to the code after this block with id left at the missing view's ID;
    // reaching the return means both lookups succeeded.
    missingId: {
      id = R.id.btnKnowledgeAdd;
      TextView btnKnowledgeAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnKnowledgeAdd == null) {
        break missingId;
      }

      id = R.id.knowledgeName;
      TextView knowledgeName = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeName == null) {
        break missingId;
      }

      // The cast needs a LinearLayoutCompat root; another root type throws ClassCastException
      // instead of the missing-view exception.
      return new ItemSearchKnowledgeBinding((LinearLayoutCompat) rootView, btnKnowledgeAdd,
          knowledgeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
