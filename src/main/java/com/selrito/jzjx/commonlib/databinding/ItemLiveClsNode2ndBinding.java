/*
 * Exposes the three child views of the item_live_cls_node_2nd layout, whose root is a
 * LinearLayoutCompat, as public final fields. The inflate overloads create the tree and pass it to
 * bind. bind resolves each child by id in order desc, icon, name, and then builds the holder. The
 * root itself is reachable only through getRoot.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemLiveClsNode2ndBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;
    @NonNull
    public final TextView liveClsNode2Desc;
    @NonNull
    public final ImageView liveClsNode2Icon;
    @NonNull
    public final TextView liveClsNode2Name;


    /**
     * Private, so instances come only from bind, which guarantees every field is non-null.
     */
    private ItemLiveClsNode2ndBinding(LinearLayoutCompat rootView, TextView liveClsNode2Desc, ImageView liveClsNode2Icon, TextView liveClsNode2Name) {
        this.rootView = rootView;
        this.liveClsNode2Desc = liveClsNode2Desc;
        this.liveClsNode2Icon = liveClsNode2Icon;
        this.liveClsNode2Name = liveClsNode2Name;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemLiveClsNode2ndBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveClsNode2ndBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attachment happens below, and a null parent
        // combined with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.item_live_cls_node_2nd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveClsNode2ndBinding bind(@NonNull View rootView) {
        int id;
        // Each id is written just before its lookup. A null result breaks to the throw with id
        // still naming that view. With the desc and icon views present but the name view absent,
        // the message names R.id.liveClsNode2Name.
        missingId:
        {
            id = R.id.liveClsNode2Desc;
            TextView liveClsNode2Desc = ViewBindings.findChildViewById(rootView, id);
            if (liveClsNode2Desc == null) {
                break missingId;
            }

            id = R.id.liveClsNode2Icon;
            ImageView liveClsNode2Icon = ViewBindings.findChildViewById(rootView, id);
            if (liveClsNode2Icon == null) {
                break missingId;
            }

            id = R.id.liveClsNode2Name;
            TextView liveClsNode2Name = ViewBindings.findChildViewById(rootView, id);
            if (liveClsNode2Name == null) {
                break missingId;
            }

            // Reached only after all three views were found. The cast requires the root to be a
            // LinearLayoutCompat and throws ClassCastException otherwise.
            return new ItemLiveClsNode2ndBinding((LinearLayoutCompat) rootView, liveClsNode2Desc,
                    liveClsNode2Icon, liveClsNode2Name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
