/*
 * Holds the ImageView and TextView of the widget_checkbox layout under a ConstraintLayout root.
 * The inflate overloads create the tree and call bind, which finds both children by id before
 * building the holder. The binding only locates views, so any checked state is kept by the
 * callers.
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

public final class WidgetCheckboxBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView checkBoxImg;
    @NonNull
    public final TextView checkBoxTxt;


    private WidgetCheckboxBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView checkBoxImg, @NonNull TextView checkBoxTxt) {
        this.rootView = rootView;
        this.checkBoxImg = checkBoxImg;
        this.checkBoxTxt = checkBoxTxt;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static WidgetCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetCheckboxBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater uses the parent to derive the root's layout params but does not attach it.
        // Attachment is done by addView, so a non-null parent is needed when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.widget_checkbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetCheckboxBinding bind(@NonNull View rootView) {
        int id;
        // checkBoxImg is looked up before checkBoxTxt, with id set just before each lookup. After
        // a break, id names the first view that was not found; a missing text view yields a
        // message naming R.id.checkBoxTxt.
        missingId:
        {
            id = R.id.checkBoxImg;
            ImageView checkBoxImg = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxImg == null) {
                break missingId;
            }

            id = R.id.checkBoxTxt;
            TextView checkBoxTxt = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxTxt == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the root is a ConstraintLayout.
            return new WidgetCheckboxBinding((ConstraintLayout) rootView, checkBoxImg, checkBoxTxt);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
