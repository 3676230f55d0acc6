/*
 * Binds the activity_complain layout to final public fields. Its LinearLayoutCompat root holds a
 * submit TextView, an EditText, an ImageView and a TitleBarView. Both inflate overloads end in
 * bind, which resolves every child by id and throws before construction if one is absent, so no
 * field of a returned instance is null. The class does no event wiring or state handling; it only
 * keeps the references.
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
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityComplainBinding implements ViewBinding {
   @NonNull
   private final LinearLayoutCompat rootView;

   @NonNull
   public final TextView complainBtnSubmit;

   @NonNull
   public final EditText complainEdit;

   @NonNull
   public final ImageView complainImg;

   @NonNull
   public final TitleBarView complainTitlebar;

   private ActivityComplainBinding(@NonNull LinearLayoutCompat rootView,
       @NonNull TextView complainBtnSubmit, @NonNull EditText complainEdit,
       @NonNull ImageView complainImg, @NonNull TitleBarView complainTitlebar) {
      this.rootView = rootView;
      this.complainBtnSubmit = complainBtnSubmit;
      this.complainEdit = complainEdit;
      this.complainImg = complainImg;
      this.complainTitlebar = complainTitlebar;
   }

   @Override
   @NonNull
   public LinearLayoutCompat getRoot() {
      return rootView;
   }

   @NonNull
   public static ActivityComplainBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityComplainBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates without attaching, so the layout root rather than the parent is returned; a
      // non-null parent still supplies layout params.
      View root = inflater.inflate(R.layout.activity_complain, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ActivityComplainBinding bind(@NonNull View rootView) {
        // Any missing view breaks out so its resource name can be reported.
        int id;
        // Four lookups run in fixed order: complainBtnSubmit, complainEdit, complainImg,
        // complainTitlebar. The first null result stops the search with id still set to that
        // view's id, and later views are not searched.
        missingId: {
            id = R.id.complainBtnSubmit;
            TextView complainBtnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (complainBtnSubmit == null) {
                break missingId;
            }

            id = R.id.complainEdit;
            EditText complainEdit = ViewBindings.findChildViewById(rootView, id);
            if (complainEdit == null) {
                break missingId;
            }

            id = R.id.complainImg;
            ImageView complainImg = ViewBindings.findChildViewById(rootView, id);
            if (complainImg == null) {
                break missingId;
            }

            id = R.id.complainTitlebar;
            TitleBarView complainTitlebar = ViewBindings.findChildViewById(rootView, id);
            if (complainTitlebar == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded. The root is cast to LinearLayoutCompat
            // to match the field type.
            return new ActivityComplainBinding((LinearLayoutCompat) rootView, complainBtnSubmit, complainEdit, complainImg, complainTitlebar);
        }
        // Turns the failing id into its resource name so the exception says which view the layout
        // lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
