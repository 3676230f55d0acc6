/*
 * Binds the item_live_cls_node_1st layout, a LinearLayoutCompat root holding an ImageView and a
 * TextView, to typed fields. Both inflate overloads route through bind. bind looks up the two
 * children by id and stores them, so later code reads the fields instead of searching the tree
 * again.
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

public final class ItemLiveClsNode1stBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;
    @NonNull
    public final ImageView liveClsNode1Arrow;
    @NonNull
    public final TextView liveClsNode1Name;


    private ItemLiveClsNode1stBinding(LinearLayoutCompat rootView, ImageView liveClsNode1Arrow, TextView liveClsNode1Name) {
        this.rootView = rootView;
        this.liveClsNode1Arrow = liveClsNode1Arrow;
        this.liveClsNode1Name = liveClsNode1Name;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemLiveClsNode1stBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveClsNode1stBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching keeps the root's layout params. addView
        // then attaches it only when asked, which makes a non-null parent a precondition for
        // attachToParent being true.
        View root = inflater.inflate(R.layout.item_live_cls_node_1st, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveClsNode1stBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup. Breaking out of the labelled block skips the return
        // and leaves id on the failed view, so a missing liveClsNode1Name yields an exception
        // naming that id rather than the arrow's.
        missingId:
        {
            id = R.id.liveClsNode1Arrow;
            ImageView liveClsNode1Arrow = ViewBindings.findChildViewById(rootView, id);
            if (liveClsNode1Arrow == null) {
                break missingId;
            }

            id = R.id.liveClsNode1Name;
            TextView liveClsNode1Name = ViewBindings.findChildViewById(rootView, id);
            if (liveClsNode1Name == null) {
                break missingId;
            }

            // Throws ClassCastException if bind is handed a root that is not a LinearLayoutCompat.
            return new ItemLiveClsNode1stBinding((LinearLayoutCompat) rootView, liveClsNode1Arrow,
                    liveClsNode1Name);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
