/*
 * Inflates the activity_tch_detail layout and keeps final, typed references to its root and four
 * child views. Both inflate overloads end in bind. bind resolves each required id under the root
 * in a fixed order and only then calls the private constructor, so every field of a returned
 * instance is non-null. The tchDetailInfo view is wrapped in its own ItemLiveClsTeacherBinding.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

/** 教师详情界面 */
public final class ActivityTchDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView tchDetailClsRV;

  /**
   * Wraps the tchDetailInfo view as the root of an ItemLiveClsTeacherBinding, so its inner views
   * are reached through that binding.
   */
  @NonNull
  public final ItemLiveClsTeacherBinding tchDetailInfo;

  @NonNull
  public final SmartRefreshLayout tchDetailRefresh;

  @NonNull
  public final TitleBarView tchDetailTitlebar;

  private ActivityTchDetailBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView tchDetailClsRV, @NonNull ItemLiveClsTeacherBinding tchDetailInfo,
      @NonNull SmartRefreshLayout tchDetailRefresh, @NonNull TitleBarView tchDetailTitlebar) {
    this.rootView = rootView;
    this.tchDetailClsRV = tchDetailClsRV;
    this.tchDetailInfo = tchDetailInfo;
    this.tchDetailRefresh = tchDetailRefresh;
    this.tchDetailTitlebar = tchDetailTitlebar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTchDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTchDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params, while attaching waits for the addView
    // below; attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_tch_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTchDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so breaking out of this block leaves it naming the first
    // missing view.
    missingId: {
      id = R.id.tchDetailClsRV;
      RecyclerView tchDetailClsRV = ViewBindings.findChildViewById(rootView, id);
      if (tchDetailClsRV == null) {
        break missingId;
      }

      id = R.id.tchDetailInfo;
      View tchDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (tchDetailInfo == null) {
        break missingId;
      }
      // The nested layout is bound before tchDetailRefresh and tchDetailTitlebar are looked up.
      ItemLiveClsTeacherBinding binding_tchDetailInfo = ItemLiveClsTeacherBinding.bind(tchDetailInfo);

      id = R.id.tchDetailRefresh;
      SmartRefreshLayout tchDetailRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tchDetailRefresh == null) {
        break missingId;
      }

      id = R.id.tchDetailTitlebar;
      TitleBarView tchDetailTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (tchDetailTitlebar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayoutCompat.
      return new ActivityTchDetailBinding((LinearLayoutCompat) rootView, tchDetailClsRV,
          binding_tchDetailInfo, tchDetailRefresh, tchDetailTitlebar);
    }
    // Example: with tchDetailRefresh absent, id equals R.id.tchDetailRefresh here, and its full
    // resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
