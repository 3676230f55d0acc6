/*
 * Caches the five child views of the item_msg layout (three TextViews and two ImageViews under a
 * ConstraintLayout root) in public final fields. The inflate overloads create the view tree and
 * call bind, which resolves each child by id. bind either returns a complete holder or throws
 * naming the first view it could not find. The binding does no work beyond lookup, so callers set
 * the views' content themselves.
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

public final class ItemMsgBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView itemMsgContent;
    @NonNull
    public final ImageView itemMsgDot;
    @NonNull
    public final ImageView itemMsgImg;
    @NonNull
    public final TextView itemMsgTime;
    @NonNull
    public final TextView itemMsgTitle;

    private ItemMsgBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemMsgContent,
                           @NonNull ImageView itemMsgDot, @NonNull ImageView itemMsgImg,
                           @NonNull TextView itemMsgTime, @NonNull TextView itemMsgTitle) {
        this.rootView = rootView;
        this.itemMsgContent = itemMsgContent;
        this.itemMsgDot = itemMsgDot;
        this.itemMsgImg = itemMsgImg;
        this.itemMsgTime = itemMsgTime;
        this.itemMsgTitle = itemMsgTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemMsgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMsgBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only to derive layout params for the root. Attaching is
        // done afterwards by addView, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_msg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMsgBinding bind(@NonNull View rootView) {
        // The nested checks go content, dot, img, time, title, and id1 is reassigned before each
        // lookup. Whichever check fails first drops straight to the throw with id1 still set to
        // that view's id. For example, a layout lacking the dot image reports R.id.itemMsgDot even
        // if later views are also missing.
        int id1 = R.id.itemMsgContent;
        TextView itemMsgContent = ViewBindings.findChildViewById(rootView, id1);
        if (itemMsgContent != null) {
            id1 = R.id.itemMsgDot;
            ImageView itemMsgDot = ViewBindings.findChildViewById(rootView, id1);
            if (itemMsgDot != null) {
                id1 = R.id.itemMsgImg;
                ImageView itemMsgImg = ViewBindings.findChildViewById(rootView, id1);
                if (itemMsgImg != null) {
                    id1 = R.id.itemMsgTime;
                    TextView itemMsgTime = ViewBindings.findChildViewById(rootView, id1);
                    if (itemMsgTime != null) {
                        id1 = R.id.itemMsgTitle;
                        TextView itemMsgTitle = ViewBindings.findChildViewById(rootView, id1);
                        if (itemMsgTitle != null) {
                            // The innermost branch is the only path that returns. The root must be
                            // a ConstraintLayout, or the cast throws ClassCastException.
                            return new ItemMsgBinding(
                                    (ConstraintLayout) rootView, itemMsgContent, itemMsgDot,
                                    itemMsgImg, itemMsgTime, itemMsgTitle);
                        }
                    }
                }
            }
        }
        // Only reached when some lookup returned null. The id is converted to its resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id1);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
