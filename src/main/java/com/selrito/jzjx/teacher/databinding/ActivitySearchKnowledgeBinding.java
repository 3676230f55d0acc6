/*
 * Binds the activity_search_knowledge layout to six typed children under a LinearLayoutCompat
 * root: an ImageView, two TextViews, an EditText and two RecyclerViews. Both inflate overloads
 * build the tree and pass it to bind, which resolves each child by ID and creates the binding only
 * when all six are present, so callers get non-null fields or an exception naming the first
 * missing view.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

public final class ActivitySearchKnowledgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText inputSearch;

  @NonNull
  public final TextView knowledgeBtnOK;

  /**
   * knowledgeRV and selectedRV are both RecyclerViews and differ only by ID, so their order in the
   * constructor call cannot be checked by the compiler.
   */
  @NonNull
  public final RecyclerView knowledgeRV;

  @NonNull
  public final RecyclerView selectedRV;

  private ActivitySearchKnowledgeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView backBtn, @NonNull TextView btnSearch, @NonNull EditText inputSearch,
      @NonNull TextView knowledgeBtnOK, @NonNull RecyclerView knowledgeRV,
      @NonNull RecyclerView selectedRV) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.btnSearch = btnSearch;
    this.inputSearch = inputSearch;
    this.knowledgeBtnOK = knowledgeBtnOK;
    this.knowledgeRV = knowledgeRV;
    this.selectedRV = selectedRV;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchKnowledgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchKnowledgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout params only; the view is attached on the next lines, and only
    // when attachToParent is true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_search_knowledge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchKnowledgeBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be reported by name.
    int id;
    // Lookups go in a fixed order and stop at the first null; if inputSearch is missing, backBtn
    // and btnSearch resolve and id is left at R.id.inputSearch for the message below.
    missingId: {
      id = R.id.backBtn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.inputSearch;
      EditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
        break missingId;
      }

      id = R.id.knowledgeBtnOK;
      TextView knowledgeBtnOK = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeBtnOK == null) {
        break missingId;
      }

      id = R.id.knowledgeRV;
      RecyclerView knowledgeRV = ViewBindings.findChildViewById(rootView, id);
      if (knowledgeRV == null) {
        break missingId;
      }

      id = R.id.selectedRV;
      RecyclerView selectedRV = ViewBindings.findChildViewById(rootView, id);
      if (selectedRV == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; a root that is not a LinearLayoutCompat
      // throws ClassCastException on the cast.
      return new ActivitySearchKnowledgeBinding((LinearLayoutCompat) rootView, backBtn, btnSearch,
          inputSearch, knowledgeBtnOK, knowledgeRV, selectedRV);
    }
    // Runs only after a break; getResourceName turns the stored id into its package:id/entry form,
    // which follows the fixed prefix in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
