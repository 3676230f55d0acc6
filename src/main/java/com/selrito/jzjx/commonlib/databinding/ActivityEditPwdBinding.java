/*
 * Wraps the activity_edit_pwd layout, a ConstraintLayout root whose only bound child is a
 * FragmentContainerView. inflate builds the tree, and bind checks that this child exists before
 * returning the binding. As a result, editPwdNavFragment is never null on a returned instance.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ActivityEditPwdBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final FragmentContainerView editPwdNavFragment;

   private ActivityEditPwdBinding(@NonNull ConstraintLayout rootView,
       @NonNull FragmentContainerView editPwdNavFragment) {
      this.rootView = rootView;
      // Set once here; the binding holds no other state besides the root.
      this.editPwdNavFragment = editPwdNavFragment;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static ActivityEditPwdBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityEditPwdBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false keeps the return value as the layout's root, which bind casts to
      // ConstraintLayout.
      View root = inflater.inflate(R.layout.activity_edit_pwd, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ActivityEditPwdBinding bind(@NonNull View rootView) {
      // A missing view breaks out so its resource name can be reported.
      int id;
      // With a single lookup, a break here always means editPwdNavFragment is missing, and id
      // still holds its id for the message.
      missingId: {
        id = R.id.editPwdNavFragment;
        FragmentContainerView editPwdNavFragment = ViewBindings.findChildViewById(rootView, id);
        if (editPwdNavFragment == null) {
          break missingId;
        }

        // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
        return new ActivityEditPwdBinding((ConstraintLayout) rootView, editPwdNavFragment);
      }
      // Converts the id to its resource name so the exception identifies the missing container.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
