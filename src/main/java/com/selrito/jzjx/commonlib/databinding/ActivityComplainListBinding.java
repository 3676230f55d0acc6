/*
 * Keeps typed references to the activity_complain_list layout: a LinearLayoutCompat root, a
 * TextView button, a TitleBarView and a RecyclerView stored as quRV. Inflation and binding are
 * separate steps, so a view tree built elsewhere can be passed straight to bind. bind checks every
 * required child before the constructor runs.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityComplainListBinding implements ViewBinding {
   @NonNull
   private final LinearLayoutCompat rootView;

   @NonNull
   public final TextView btnComplain;

   @NonNull
   public final TitleBarView complainTitlebar;

   @NonNull
   public final RecyclerView quRV;

   /**
    * Private so that instances come only from bind, which guarantees each argument is non-null.
    */
   private ActivityComplainListBinding(@NonNull LinearLayoutCompat rootView,
       @NonNull TextView btnComplain, @NonNull TitleBarView complainTitlebar,
       @NonNull RecyclerView quRV) {
      this.rootView = rootView;
      this.btnComplain = btnComplain;
      this.complainTitlebar = complainTitlebar;
      this.quRV = quRV;
   }

   @Override
   @NonNull
   public LinearLayoutCompat getRoot() {
      return rootView;
   }

   @NonNull
   public static ActivityComplainListBinding inflate(@NonNull LayoutInflater inflater) {
      // Same as the three-argument form with no parent and no attach.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityComplainListBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_complain_list, parent, false);
      // Attached after inflation rather than by the inflater, so root stays the layout's own root
      // for bind.
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ActivityComplainListBinding bind(@NonNull View rootView) {
        // Any missing view breaks out so its resource name can be reported.
        int id;
        // Lookups run btnComplain, complainTitlebar, quRV. A miss on complainTitlebar, for
        // example, leaves id at R.id.complainTitlebar and skips quRV.
        missingId: {
            id = R.id.btnComplain;
            TextView btnComplain = ViewBindings.findChildViewById(rootView, id);
            if (btnComplain == null) {
                break missingId;
            }

            id = R.id.complainTitlebar;
            TitleBarView complainTitlebar = ViewBindings.findChildViewById(rootView, id);
            if (complainTitlebar == null) {
                break missingId;
            }

            id = R.id.quRV;
            RecyclerView quRV = ViewBindings.findChildViewById(rootView, id);
            if (quRV == null) {
                break missingId;
            }

            return new ActivityComplainListBinding((LinearLayoutCompat) rootView, btnComplain, complainTitlebar, quRV);
        }
        // The name has the form package:id/entry, for example ending in id/quRV when that list is
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
