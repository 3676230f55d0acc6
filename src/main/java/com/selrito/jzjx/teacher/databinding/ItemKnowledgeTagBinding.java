/*
 * Binds the item_knowledge_tag layout's knowledgeTagDel ImageView and knowledgeTagName TextView
 * under a LinearLayoutCompat root. inflate makes the view tree and forwards it to bind. bind looks
 * up both children in order, then builds the instance through the private constructor, which is
 * the only path to one, so every field is set and non-null.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ItemKnowledgeTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView knowledgeTagDel;

  @NonNull
  public final TextView knowledgeTagName;

  private ItemKnowledgeTagBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView knowledgeTagDel, @NonNull TextView knowledgeTagName) {
    this.rootView = rootView;
    this.knowledgeTagDel = knowledgeTagDel;
    this.knowledgeTagName = knowledgeTagName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKnowledgeTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKnowledgeTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater size the root from the parent's
    // layout params; the addView below then attaches it only when requested.
    View root = inflater.inflate(R.layout.item_knowledge_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKnowledgeTagBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.knowledgeTagDel;
      ImageView knowledgeTagDel = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeTagDel == null) {
        break missingId;
      }

      id = R.id.knowledgeTagName;
      TextView knowledgeTagName = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeTagName == null) {
        break missingId;
      }

      return new ItemKnowledgeTagBinding((LinearLayoutCompat) rootView, knowledgeTagDel,
          knowledgeTagName);
    }
    // getResourceName turns the numeric id into its resource name for the message, so a missing
    // knowledgeTagName is reported by that name rather than by its integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
