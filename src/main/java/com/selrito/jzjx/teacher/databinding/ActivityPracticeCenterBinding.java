/*
 * Gives typed, ready-made references to the views of the activity_practice_center layout, so
 * callers use fields instead of looking each view up. Callers either go through one of the inflate
 * methods, both of which end in bind, or hand an already inflated root straight to bind. bind
 * searches for all eight child views by ID in a fixed order and builds an instance only when every
 * one is found. Otherwise it throws, naming the first ID it could not find. Every field is final
 * and set once in the private constructor, so a binding stays tied to the single view tree it was
 * built from.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Practice Center：练习中心
 */
public final class ActivityPracticeCenterBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot; bind casts whatever view it receives to this type,
     * so a root of another type fails there with a ClassCastException.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final ImageView bookImg;

    @NonNull
    public final TextView bookTxt;

    @NonNull
    public final CardView bzlxBtn;

    @NonNull
    public final LinearLayout filterBtn;

    @NonNull
    public final MagicIndicator indicatorView;

    @NonNull
    public final RecyclerView recycleView;

    @NonNull
    public final SmartRefreshLayout refreshView;

    @NonNull
    public final TitleBarView titleBar;

    /**
     * Private so that instances come only from bind, which has already checked that none of these
     * views is null.
     */
    private ActivityPracticeCenterBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ImageView bookImg, @NonNull TextView bookTxt, @NonNull CardView bzlxBtn,
            @NonNull LinearLayout filterBtn, @NonNull MagicIndicator indicatorView,
            @NonNull RecyclerView recycleView, @NonNull SmartRefreshLayout refreshView,
            @NonNull TitleBarView titleBar) {
        this.rootView = rootView;
        this.bookImg = bookImg;
        this.bookTxt = bookTxt;
        this.bzlxBtn = bzlxBtn;
        this.filterBtn = filterBtn;
        this.indicatorView = indicatorView;
        this.recycleView = recycleView;
        this.refreshView = refreshView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPracticeCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root takes no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPracticeCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout params are built for it; attaching is
        // left to the next step so that bind receives the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.activity_practice_center, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPracticeCenterBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores the ID in id before searching, so a break out of this block leaves id
        // holding the ID of the view that was missing.
        missingId: {
            id = R.id.bookImg;
            ImageView bookImg = ViewBindings.findChildViewById(rootView, id);
            if (bookImg == null) {
                break missingId;
            }

            id = R.id.bookTxt;
            TextView bookTxt = ViewBindings.findChildViewById(rootView, id);
            if (bookTxt == null) {
                break missingId;
            }

            id = R.id.bzlxBtn;
            CardView bzlxBtn = ViewBindings.findChildViewById(rootView, id);
            if (bzlxBtn == null) {
                break missingId;
            }

            id = R.id.filterBtn;
            LinearLayout filterBtn = ViewBindings.findChildViewById(rootView, id);
            if (filterBtn == null) {
                break missingId;
            }

            id = R.id.indicatorView;
            MagicIndicator indicatorView = ViewBindings.findChildViewById(rootView, id);
            if (indicatorView == null) {
                break missingId;
            }

            id = R.id.recycleView;
            RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }

            id = R.id.refreshView;
            SmartRefreshLayout refreshView = ViewBindings.findChildViewById(rootView, id);
            if (refreshView == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // Reached only when all eight lookups returned a view.
            return new ActivityPracticeCenterBinding((LinearLayoutCompat) rootView, bookImg,
                    bookTxt, bzlxBtn, filterBtn, indicatorView, recycleView, refreshView, titleBar);
        }
        // Example: if bookTxt and titleBar are both absent, the break happens at bookTxt, so only
        // that name reaches the message and titleBar is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
