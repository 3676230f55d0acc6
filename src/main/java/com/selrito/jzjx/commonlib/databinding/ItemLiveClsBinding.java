/*
 * Holds typed references to the views of the item_live_cls layout: a FrameLayout root with two
 * TextViews and an ImageView. Either inflate overload builds the view tree and hands it to bind,
 * which finds each child by id once and stores it in a public final field. Callers can also call
 * bind directly on a root they inflated themselves.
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

public final class ItemLiveClsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView liveClsDesc;
    @NonNull
    public final ImageView liveClsImg;
    @NonNull
    public final TextView liveClsName;


    private ItemLiveClsBinding(FrameLayout rootView, TextView liveClsDesc, ImageView liveClsImg, TextView liveClsName) {
        this.rootView = rootView;
        this.liveClsDesc = liveClsDesc;
        this.liveClsImg = liveClsImg;
        this.liveClsName = liveClsName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemLiveClsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveClsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is given to the inflater so it can build layout params from the root's layout
        // attributes, but attaching is left to the next step. Because of that, parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_live_cls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveClsBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in a fixed order and id always holds the last id tried. A break
        // therefore leaves it naming the first missing view: if liveClsImg is absent, the message
        // names R.id.liveClsImg.
        missingId:
        {
            id = R.id.liveClsDesc;
            TextView liveClsDesc = ViewBindings.findChildViewById(rootView, id);
            if (liveClsDesc == null) {
                break missingId;
            }

            id = R.id.liveClsImg;
            ImageView liveClsImg = ViewBindings.findChildViewById(rootView, id);
            if (liveClsImg == null) {
                break missingId;
            }

            id = R.id.liveClsName;
            TextView liveClsName = ViewBindings.findChildViewById(rootView, id);
            if (liveClsName == null) {
                break missingId;
            }

            // Only reached when all three lookups succeeded. The cast throws ClassCastException if
            // the given root is not a FrameLayout.
            return new ItemLiveClsBinding((FrameLayout) rootView, liveClsDesc, liveClsImg, liveClsName);
        }
        // getResourceName turns the numeric id into its readable resource name so the exception
        // says which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
