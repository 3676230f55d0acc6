/*
 * Binds the item_title_list layout, a ConstraintLayout root with one TextView, so callers read the
 * title field instead of searching the tree. inflate builds the view and passes it to bind, which
 * either returns the holder or throws.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemTitleListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView title;

    private ItemTitleListBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemTitleListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTitleListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only, and attachToParent true with a null parent fails
        // at addView.
        View root = inflater.inflate(R.layout.item_title_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTitleListBinding bind(@NonNull View rootView) {
        // With a single lookup, a failure always reports R.id.title. A non-ConstraintLayout root
        // makes the cast below throw ClassCastException.
        int id1 = R.id.title;
        TextView title = ViewBindings.findChildViewById(rootView, id1);
        if (title != null) {
            return new ItemTitleListBinding((ConstraintLayout) rootView, title);
        }
        String missingId = rootView.getResources().getResourceName(id1);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
