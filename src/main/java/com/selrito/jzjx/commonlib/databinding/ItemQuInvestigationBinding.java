/*
 * Gives typed access to the item_qu_investigation layout, whose FrameLayout root holds two
 * TextViews and an ImageView. The inflate overloads inflate the layout and pass the root to bind.
 * bind resolves the desc, image and title views by id in that order. Once built, the holder's
 * fields are fixed and all non-null.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemQuInvestigationBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView quDesc;
    @NonNull
    public final ImageView quImage;
    @NonNull
    public final TextView quTitle;


    private ItemQuInvestigationBinding(FrameLayout rootView, TextView quDesc, ImageView quImage, TextView quTitle) {
        this.rootView = rootView;
        this.quDesc = quDesc;
        this.quImage = quImage;
        this.quTitle = quTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemQuInvestigationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemQuInvestigationBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent lets the inflater produce layout params for the root without attaching it.
        // addView below attaches on request, requiring a non-null parent in that case.
        View root = inflater.inflate(R.layout.item_qu_investigation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemQuInvestigationBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block past the return. Since id is set right before
        // each lookup, it then holds the first missing view's id; if quImage is absent, the
        // exception names R.id.quImage.
        missingId:
        {
            id = R.id.quDesc;
            TextView quDesc = ViewBindings.findChildViewById(rootView, id);
            if (quDesc == null) {
                break missingId;
            }

            id = R.id.quImage;
            ImageView quImage = ViewBindings.findChildViewById(rootView, id);
            if (quImage == null) {
                break missingId;
            }

            id = R.id.quTitle;
            TextView quTitle = ViewBindings.findChildViewById(rootView, id);
            if (quTitle == null) {
                break missingId;
            }

            // All three children were found. The root must be a FrameLayout, or ClassCastException
            // is thrown.
            return new ItemQuInvestigationBinding((FrameLayout) rootView, quDesc, quImage, quTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
