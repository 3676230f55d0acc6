/*
 * Gives typed access to the views of the activity_practice_mark layout: ten ImageView buttons, two
 * RecyclerViews, a FrameLayout, a ConstraintLayout, a LinearLayout and a TextView. These sit under
 * a LinearLayoutCompat root. Each inflate method loads the layout and passes its root to bind,
 * which can also be called directly on a root that is already inflated. bind checks the sixteen
 * views in a fixed order, and each check can stop the whole lookup. When every view is found, bind
 * builds the instance; otherwise it throws with the resource name of the first missing view. The
 * private constructor and final fields keep each binding fixed to one complete set of views.
 */
package com.selrito.jzjx.teacher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.teacher.R;

/**
 * 标注页面
 */
public final class ActivityPracticeMarkBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts its argument to this type after all lookups succeed, so a
     * root of another type fails at that cast.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final ImageView deleteBtn;

    /**
     * Held as a FrameLayout and frameParentView as a ConstraintLayout, so the layout must use
     * these classes or types compatible with them for the typed assignments in bind to hold.
     */
    @NonNull
    public final FrameLayout doodleFrameLayout;

    @NonNull
    public final ConstraintLayout frameParentView;

    @NonNull
    public final ImageView lineBtn;

    @NonNull
    public final ImageView nextBtn;

    @NonNull
    public final ImageView perBtn;

    @NonNull
    public final ImageView rightBtn;

    @NonNull
    public final RecyclerView scoreRecycleView;

    /**
     * One of three containers here besides the root, next to doodleFrameLayout and
     * frameParentView; each is found by its own ID.
     */
    @NonNull
    public final LinearLayout studentLinearLayout;

    @NonNull
    public final RecyclerView studentsRecycleView;

    @NonNull
    public final TextView submitBtn;

    @NonNull
    public final ImageView titleBarRecord;

    @NonNull
    public final ImageView titleBarSetting;

    /**
     * Both the field and the ID it is looked up by are spelled titlebarBack with a lowercase b,
     * unlike titleBarRecord and titleBarSetting.
     */
    @NonNull
    public final ImageView titlebarBack;

    @NonNull
    public final ImageView txtBtn;

    @NonNull
    public final ImageView wrongBtn;

    /**
     * Parameter order must match the call in bind exactly; ten of the parameters are ImageView, so
     * swapping two of them would compile yet bind buttons to the wrong fields.
     */
    private ActivityPracticeMarkBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ImageView deleteBtn, @NonNull FrameLayout doodleFrameLayout,
            @NonNull ConstraintLayout frameParentView, @NonNull ImageView lineBtn,
            @NonNull ImageView nextBtn, @NonNull ImageView perBtn, @NonNull ImageView rightBtn,
            @NonNull RecyclerView scoreRecycleView, @NonNull LinearLayout studentLinearLayout,
            @NonNull RecyclerView studentsRecycleView, @NonNull TextView submitBtn,
            @NonNull ImageView titleBarRecord, @NonNull ImageView titleBarSetting,
            @NonNull ImageView titlebarBack, @NonNull ImageView txtBtn,
            @NonNull ImageView wrongBtn) {
        this.rootView = rootView;
        this.deleteBtn = deleteBtn;
        this.doodleFrameLayout = doodleFrameLayout;
        this.frameParentView = frameParentView;
        this.lineBtn = lineBtn;
        this.nextBtn = nextBtn;
        this.perBtn = perBtn;
        this.rightBtn = rightBtn;
        this.scoreRecycleView = scoreRecycleView;
        this.studentLinearLayout = studentLinearLayout;
        this.studentsRecycleView = studentsRecycleView;
        this.submitBtn = submitBtn;
        this.titleBarRecord = titleBarRecord;
        this.titleBarSetting = titleBarSetting;
        this.titlebarBack = titlebarBack;
        this.txtBtn = txtBtn;
        this.wrongBtn = wrongBtn;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        // Returns the same root instance on every call; no new views are created after bind.
        return rootView;
    }

    @NonNull
    public static ActivityPracticeMarkBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root carries no layout params from
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPracticeMarkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; attaching is done separately so
        // that the inflated root, not the parent, is what reaches bind.
        View root = inflater.inflate(R.layout.activity_practice_mark, parent, false);
        // Requires a non-null parent whenever attachToParent is true, since the root is added to
        // it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate overloads finish here, so a layout lacking any required view fails before
        // the caller gets a binding.
        return bind(root);
    }

    @NonNull
    public static ActivityPracticeMarkBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is updated before each search, so leaving this block through a break keeps the ID of
        // the view that was not found.
        missingId: {
            // Searches go in this order, from deleteBtn through wrongBtn, and the first null ends
            // the search without checking the rest.
            id = R.id.deleteBtn;
            ImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
            if (deleteBtn == null) {
                break missingId;
            }

            id = R.id.doodleFrameLayout;
            FrameLayout doodleFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (doodleFrameLayout == null) {
                break missingId;
            }

            id = R.id.frameParentView;
            ConstraintLayout frameParentView = ViewBindings.findChildViewById(rootView, id);
            if (frameParentView == null) {
                break missingId;
            }

            id = R.id.lineBtn;
            ImageView lineBtn = ViewBindings.findChildViewById(rootView, id);
            if (lineBtn == null) {
                break missingId;
            }

            id = R.id.nextBtn;
            ImageView nextBtn = ViewBindings.findChildViewById(rootView, id);
            if (nextBtn == null) {
                break missingId;
            }

            id = R.id.perBtn;
            ImageView perBtn = ViewBindings.findChildViewById(rootView, id);
            if (perBtn == null) {
                break missingId;
            }

            id = R.id.rightBtn;
            ImageView rightBtn = ViewBindings.findChildViewById(rootView, id);
            if (rightBtn == null) {
                break missingId;
            }

            id = R.id.scoreRecycleView;
            RecyclerView scoreRecycleView = ViewBindings.findChildViewById(rootView, id);
            if (scoreRecycleView == null) {
                break missingId;
            }

            id = R.id.studentLinearLayout;
            // The ID must also belong to a LinearLayout, or a compatible type, for the typed
            // assignment here to hold.
            LinearLayout studentLinearLayout = ViewBindings.findChildViewById(rootView, id);
            if (studentLinearLayout == null) {
                break missingId;
            }

            id = R.id.studentsRecycleView;
            RecyclerView studentsRecycleView = ViewBindings.findChildViewById(rootView, id);
            if (studentsRecycleView == null) {
                break missingId;
            }

            id = R.id.submitBtn;
            TextView submitBtn = ViewBindings.findChildViewById(rootView, id);
            if (submitBtn == null) {
                break missingId;
            }

            id = R.id.titleBarRecord;
            ImageView titleBarRecord = ViewBindings.findChildViewById(rootView, id);
            if (titleBarRecord == null) {
                break missingId;
            }

            id = R.id.titleBarSetting;
            ImageView titleBarSetting = ViewBindings.findChildViewById(rootView, id);
            if (titleBarSetting == null) {
                break missingId;
            }

            id = R.id.titlebarBack;
            ImageView titlebarBack = ViewBindings.findChildViewById(rootView, id);
            if (titlebarBack == null) {
                break missingId;
            }

            id = R.id.txtBtn;
            ImageView txtBtn = ViewBindings.findChildViewById(rootView, id);
            if (txtBtn == null) {
                break missingId;
            }

            // Last of the sixteen lookups; once it passes, every field argument for the
            // constructor is known to be non-null.
            id = R.id.wrongBtn;
            ImageView wrongBtn = ViewBindings.findChildViewById(rootView, id);
            if (wrongBtn == null) {
                break missingId;
            }

            // Reached only after every lookup has returned a view.
            return new ActivityPracticeMarkBinding((LinearLayoutCompat) rootView, deleteBtn,
                    doodleFrameLayout, frameParentView, lineBtn, nextBtn, perBtn, rightBtn,
                    scoreRecycleView, studentLinearLayout, studentsRecycleView, submitBtn,
                    titleBarRecord, titleBarSetting, titlebarBack, txtBtn, wrongBtn);
        }
        // Turns the saved numeric ID into its full resource name. Example: if perBtn and txtBtn
        // are both missing, the break happens at perBtn, so only perBtn is reported and txtBtn is
        // never searched.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws rather than returning null, so no caller ever holds a binding with an unset view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
