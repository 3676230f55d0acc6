/*
 * Gives typed references to the fourteen child views of the activity_practice_detail layout, plus
 * its LinearLayoutCompat root. The two inflate methods load the layout and pass it to bind, or
 * callers pass an existing root to bind themselves. bind looks up each view by ID, one after
 * another, and builds the instance only after the last lookup succeeds. The first view it cannot
 * find ends the search, and the method throws a NullPointerException that carries that view's
 * resource name. The constructor is private and all fields are final, so every instance holds a
 * complete set of views from one tree.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.ui.widget.OptionView;
import com.selrito.jzjx.commonlib.ui.widget.TitleBarView;
import com.selrito.jzjx.teacher.R;

/**
 * 习题详情
 */
public final class ActivityPracticeDetailBinding implements ViewBinding {
    /**
     * Only this view is returned by getRoot; answerLayout has the same type but is a separate view
     * found below it.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final TextView analysisBtn;

    @NonNull
    public final TextView answerContent;

    @NonNull
    public final RecyclerView answerImageRecycle;

    /**
     * A nested container of the same type as the root, looked up by its own ID rather than taken
     * from the root.
     */
    @NonNull
    public final LinearLayoutCompat answerLayout;

    /**
     * completePerson, endTimeBtn, hasChecked and notCheck share the OptionView type, so swapping
     * two of them in code still compiles.
     */
    @NonNull
    public final OptionView completePerson;

    @NonNull
    public final OptionView endTimeBtn;

    @NonNull
    public final OptionView hasChecked;

    @NonNull
    public final ImageView needAnswerBtn;

    @NonNull
    public final OptionView notCheck;

    @NonNull
    public final TextView practiceType;

    @NonNull
    public final TextView questionContent;

    @NonNull
    public final RecyclerView questionImageRecycle;

    /**
     * A plain TextView, separate from titleBar below; the two names differ by one word and are
     * easy to confuse.
     */
    @NonNull
    public final TextView title;

    @NonNull
    public final TitleBarView titleBar;

    /**
     * Argument order here must match the call in bind exactly; several neighbours share a type, so
     * a swap would compile and silently bind the wrong view.
     */
    private ActivityPracticeDetailBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull TextView analysisBtn, @NonNull TextView answerContent,
            @NonNull RecyclerView answerImageRecycle, @NonNull LinearLayoutCompat answerLayout,
            @NonNull OptionView completePerson, @NonNull OptionView endTimeBtn,
            @NonNull OptionView hasChecked, @NonNull ImageView needAnswerBtn,
            @NonNull OptionView notCheck, @NonNull TextView practiceType,
            @NonNull TextView questionContent, @NonNull RecyclerView questionImageRecycle,
            @NonNull TextView title, @NonNull TitleBarView titleBar) {
        this.rootView = rootView;
        this.analysisBtn = analysisBtn;
        this.answerContent = answerContent;
        this.answerImageRecycle = answerImageRecycle;
        this.answerLayout = answerLayout;
        this.completePerson = completePerson;
        this.endTimeBtn = endTimeBtn;
        this.hasChecked = hasChecked;
        this.needAnswerBtn = needAnswerBtn;
        this.notCheck = notCheck;
        this.practiceType = practiceType;
        this.questionContent = questionContent;
        this.questionImageRecycle = questionImageRecycle;
        this.title = title;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPracticeDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPracticeDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build the root's layout params for it, while false
        // keeps the inflater from attaching it so the root itself is returned.
        View root = inflater.inflate(R.layout.activity_practice_detail, parent, false);
        // A true flag needs a non-null parent, because addView is called on it here.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths end here, so the missing-view check applies to freshly inflated
        // layouts too.
        return bind(root);
    }

    @NonNull
    public static ActivityPracticeDetailBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is reassigned before every lookup, so when a break leaves this block it still names
        // the view that failed.
        missingId: {
            // Lookups run in this fixed order, from analysisBtn to titleBar, and stop at the first
            // null.
            id = R.id.analysisBtn;
            TextView analysisBtn = ViewBindings.findChildViewById(rootView, id);
            if (analysisBtn == null) {
                break missingId;
            }

            id = R.id.answerContent;
            TextView answerContent = ViewBindings.findChildViewById(rootView, id);
            if (answerContent == null) {
                break missingId;
            }

            id = R.id.answerImageRecycle;
            RecyclerView answerImageRecycle = ViewBindings.findChildViewById(rootView, id);
            if (answerImageRecycle == null) {
                break missingId;
            }

            id = R.id.answerLayout;
            LinearLayoutCompat answerLayout = ViewBindings.findChildViewById(rootView, id);
            if (answerLayout == null) {
                break missingId;
            }

            id = R.id.completePerson;
            OptionView completePerson = ViewBindings.findChildViewById(rootView, id);
            if (completePerson == null) {
                break missingId;
            }

            id = R.id.endTimeBtn;
            OptionView endTimeBtn = ViewBindings.findChildViewById(rootView, id);
            if (endTimeBtn == null) {
                break missingId;
            }

            id = R.id.hasChecked;
            OptionView hasChecked = ViewBindings.findChildViewById(rootView, id);
            if (hasChecked == null) {
                break missingId;
            }

            id = R.id.needAnswerBtn;
            ImageView needAnswerBtn = ViewBindings.findChildViewById(rootView, id);
            if (needAnswerBtn == null) {
                break missingId;
            }

            id = R.id.notCheck;
            OptionView notCheck = ViewBindings.findChildViewById(rootView, id);
            if (notCheck == null) {
                break missingId;
            }

            id = R.id.practiceType;
            TextView practiceType = ViewBindings.findChildViewById(rootView, id);
            if (practiceType == null) {
                break missingId;
            }

            id = R.id.questionContent;
            TextView questionContent = ViewBindings.findChildViewById(rootView, id);
            if (questionContent == null) {
                break missingId;
            }

            id = R.id.questionImageRecycle;
            RecyclerView questionImageRecycle = ViewBindings.findChildViewById(rootView, id);
            if (questionImageRecycle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // Runs only after all fourteen lookups succeed; the cast of rootView fails if the
            // layout's root is not a LinearLayoutCompat.
            return new ActivityPracticeDetailBinding((LinearLayoutCompat) rootView, analysisBtn,
                    answerContent, answerImageRecycle, answerLayout, completePerson, endTimeBtn,
                    hasChecked, needAnswerBtn, notCheck, practiceType, questionContent,
                    questionImageRecycle, title, titleBar);
        }
        // getResourceName turns the numeric ID into its full package, type and entry name. For
        // example, with answerLayout and notCheck both missing, the break happens at answerLayout,
        // so that is the only name reported.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
