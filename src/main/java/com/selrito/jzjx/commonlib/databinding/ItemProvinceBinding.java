/*
 * Binds the item_province layout, a FrameLayout root with an ImageView and a TextView, to two
 * typed fields. inflate builds the tree and delegates to bind. bind looks up the children by id,
 * returning a complete holder or throwing for the first missing one. The layout ids use
 * underscores, so the ids looked up differ in spelling from the field names.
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

public final class ItemProvinceBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView provinceMark;
    @NonNull
    public final TextView provinceTv;


    private ItemProvinceBinding(@NonNull FrameLayout rootView, @NonNull ImageView provinceMark,
                                @NonNull TextView provinceTv) {
        this.rootView = rootView;
        this.provinceMark = provinceMark;
        this.provinceTv = provinceTv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemProvinceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemProvinceBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater uses the parent only for the root's layout params. Attaching happens below,
        // so a null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.item_province, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemProvinceBinding bind(@NonNull View rootView) {
        int id;
        // province_mark is tried before province_tv. id keeps whichever was tried last, so after a
        // break it names the view that was not found; a missing province_tv gives a message naming
        // R.id.province_tv.
        missingId:
        {
            id = R.id.province_mark;
            ImageView provinceMark = ViewBindings.findChildViewById(rootView, id);
            if (provinceMark == null) {
                break missingId;
            }

            id = R.id.province_tv;
            TextView provinceTv = ViewBindings.findChildViewById(rootView, id);
            if (provinceTv == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the root is a FrameLayout.
            return new ItemProvinceBinding((FrameLayout) rootView, provinceMark, provinceTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
