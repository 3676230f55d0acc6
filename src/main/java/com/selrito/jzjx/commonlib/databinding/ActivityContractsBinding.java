/*
 * Gives typed, non-null access to seven child views of the activity_contracts layout: a Spinner, a
 * TextView, a RecyclerView, two LinearLayoutCompat groups, a TitleBarView and a
 * SmartRefreshLayout. The inflate overloads create the layout and always finish in bind. bind
 * finds each child under the root, stops at the first one missing and reports its resource name;
 * otherwise it builds the binding. The fields are final and set once, so a binding stays tied to
 * the view tree it was made from.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.R;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;

public final class ActivityContractsBinding implements ViewBinding {
   @NonNull
   private final LinearLayoutCompat rootView;

   @NonNull
   public final Spinner contractClsSpinner;

   @NonNull
   public final TextView contractUse;

   @NonNull
   public final RecyclerView contractsRv;

   @NonNull
   public final LinearLayoutCompat contractsStuGroup;

   @NonNull
   public final LinearLayoutCompat contractsTchGroup;

   @NonNull
   public final TitleBarView contractsTitlebar;

   @NonNull
   public final SmartRefreshLayout contrastsRefresh;

   private ActivityContractsBinding(@NonNull LinearLayoutCompat rootView,
       @NonNull Spinner contractClsSpinner, @NonNull TextView contractUse,
       @NonNull RecyclerView contractsRv, @NonNull LinearLayoutCompat contractsStuGroup,
       @NonNull LinearLayoutCompat contractsTchGroup, @NonNull TitleBarView contractsTitlebar,
       @NonNull SmartRefreshLayout contrastsRefresh) {
      this.rootView = rootView;
      this.contractClsSpinner = contractClsSpinner;
      this.contractUse = contractUse;
      this.contractsRv = contractsRv;
      this.contractsStuGroup = contractsStuGroup;
      this.contractsTchGroup = contractsTchGroup;
      this.contractsTitlebar = contractsTitlebar;
      this.contrastsRefresh = contrastsRefresh;
   }

   @Override
   @NonNull
   public LinearLayoutCompat getRoot() {
      return rootView;
   }

   @NonNull
   public static ActivityContractsBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityContractsBinding inflate(@NonNull LayoutInflater inflater,
       @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false even when a parent is given. Attaching happens next if requested,
      // which leaves root as the inflated layout.
      View root = inflater.inflate(R.layout.activity_contracts, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ActivityContractsBinding bind(@NonNull View rootView) {
        // Any missing view breaks out so its resource name can be reported.
        int id;
        // Seven lookups run in this order, and each generic result is cast to its local's type on
        // assignment. A view with the right id but the wrong class therefore throws
        // ClassCastException instead of breaking out. The first null leaves id at that view's id;
        // for example, a missing contrasts_refresh is reported only after the other six were
        // found.
        missingId: {
            id = R.id.contractClsSpinner;
            Spinner contractClsSpinner = ViewBindings.findChildViewById(rootView, id);
            if (contractClsSpinner == null) {
                break missingId;
            }

            id = R.id.contractUse;
            TextView contractUse = ViewBindings.findChildViewById(rootView, id);
            if (contractUse == null) {
                break missingId;
            }

            id = R.id.contracts_rv;
            RecyclerView contractsRv = ViewBindings.findChildViewById(rootView, id);
            if (contractsRv == null) {
                break missingId;
            }

            id = R.id.contractsStuGroup;
            LinearLayoutCompat contractsStuGroup = ViewBindings.findChildViewById(rootView, id);
            if (contractsStuGroup == null) {
                break missingId;
            }

            id = R.id.contractsTchGroup;
            LinearLayoutCompat contractsTchGroup = ViewBindings.findChildViewById(rootView, id);
            if (contractsTchGroup == null) {
                break missingId;
            }

            id = R.id.contractsTitlebar;
            TitleBarView contractsTitlebar = ViewBindings.findChildViewById(rootView, id);
            if (contractsTitlebar == null) {
                break missingId;
            }

            id = R.id.contrasts_refresh;
            SmartRefreshLayout contrastsRefresh = ViewBindings.findChildViewById(rootView, id);
            if (contrastsRefresh == null) {
                break missingId;
            }

            // All seven views were found. The root cast assumes the layout's top view is a
            // LinearLayoutCompat.
            return new ActivityContractsBinding((LinearLayoutCompat) rootView, contractClsSpinner, contractUse, contractsRv, contractsStuGroup, contractsTchGroup, contractsTitlebar, contrastsRefresh);
        }
        // Reached only through a break above, with id naming the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
