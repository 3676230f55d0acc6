/*
 * Exposes the views of the activity_exam_analysis layout as final fields: a FrameLayout, a nested
 * LinearLayoutCompat header, a MagicIndicator and a TitleBarView under a LinearLayoutCompat root.
 * A binding is created through inflate or directly through bind. bind looks up each child by id in
 * declaration order and either returns a complete binding or throws, naming the first absent id.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class ActivityExamAnalysisBinding implements ViewBinding {
   @NonNull
   private final LinearLayoutCompat rootView;

   /**
    * A plain FrameLayout; nothing in this class adds content to it.
    */
   @NonNull
   public final FrameLayout contentFragment;

   /**
    * Same type as the root, but a separate child view found by its own id.
    */
   @NonNull
   public final LinearLayoutCompat headerLayout;

   @NonNull
   public final MagicIndicator indicator;

   @NonNull
   public final TitleBarView titleBar;

   private ActivityExamAnalysisBinding(@NonNull LinearLayoutCompat rootView,
       @NonNull FrameLayout contentFragment, @NonNull LinearLayoutCompat headerLayout,
       @NonNull MagicIndicator indicator, @NonNull TitleBarView titleBar) {
      this.rootView = rootView;
      this.contentFragment = contentFragment;
      this.headerLayout = headerLayout;
      this.indicator = indicator;
      this.titleBar = titleBar;
   }

   @Override
   @NonNull
   public LinearLayoutCompat getRoot() {
      return rootView;
   }

   @NonNull
   public static ActivityExamAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
      // Equivalent to inflate(inflater, null, false): no container layout params and no attach.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityExamAnalysisBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflated detached so that bind receives the layout root itself rather than the parent.
      View root = inflater.inflate(R.layout.activity_exam_analysis, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ActivityExamAnalysisBinding bind(@NonNull View rootView) {
        // Any missing view breaks out so its resource name can be reported.
        int id;
        // The order is contentFragment, headerLayout, indicator, titleBar. For example, if
        // indicator is missing, id holds R.id.indicator at the break and titleBar is not looked
        // up.
        missingId: {
            id = R.id.contentFragment;
            FrameLayout contentFragment = ViewBindings.findChildViewById(rootView, id);
            if (contentFragment == null) {
                break missingId;
            }

            id = R.id.headerLayout;
            LinearLayoutCompat headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.indicator;
            MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // Reached only when all four children were found; the root is cast to
            // LinearLayoutCompat.
            return new ActivityExamAnalysisBinding((LinearLayoutCompat) rootView, contentFragment, headerLayout, indicator, titleBar);
        }
        // The resource name of the id that failed, used so the exception points at the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
