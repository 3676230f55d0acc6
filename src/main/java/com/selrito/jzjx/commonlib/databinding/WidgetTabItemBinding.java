/*
 * Exposes the ImageView and TextView of the widget_tab_item layout, rooted in a ConstraintLayout,
 * as fixed fields. inflate builds the tree and delegates to bind, which resolves tab_img and then
 * tab_name. bind returns the holder only once both are present.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class WidgetTabItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView tabImg;
    @NonNull
    public final TextView tabName;

    private WidgetTabItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tabImg, @NonNull TextView tabName) {
        this.rootView = rootView;
        this.tabImg = tabImg;
        this.tabName = tabName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WidgetTabItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetTabItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Only the layout params come from the parent here. Attaching is done below and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.widget_tab_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetTabItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first records its id. A null result breaks out past the return, leaving id
        // on that view, so a layout missing tab_name reports R.id.tab_name.
        missingId:
        {
            id = R.id.tab_img;
            ImageView tabImg = ViewBindings.findChildViewById(rootView, id);
            if (tabImg == null) {
                break missingId;
            }

            id = R.id.tab_name;
            TextView tabName = ViewBindings.findChildViewById(rootView, id);
            if (tabName == null) {
                break missingId;
            }

            // Requires the root to be a ConstraintLayout, otherwise the cast throws
            // ClassCastException.
            return new WidgetTabItemBinding(
                    (ConstraintLayout) rootView, tabImg, tabName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
