/*
 * Wraps the item_register_select_school layout, a LinearLayoutCompat root with two TextViews,
 * exposing them as public final fields. inflate creates the tree and calls bind, which resolves
 * schoolName and then userName by id. bind returns a holder only when both are found.
 */
package com.selrito.jzjx.commonlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrito.jzjx.commonlib.R;

public final class ItemRegisterSelectSchoolBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;
    @NonNull
    public final TextView schoolName;
    @NonNull
    public final TextView userName;


    private ItemRegisterSelectSchoolBinding(@NonNull LinearLayoutCompat rootView,
                                            @NonNull TextView schoolName, @NonNull TextView userName) {
        this.rootView = rootView;
        this.schoolName = schoolName;
        this.userName = userName;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemRegisterSelectSchoolBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRegisterSelectSchoolBinding inflate(@NonNull LayoutInflater inflater,
                                                          ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent keeps the root's layout params. Attachment is a separate
        // step, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.item_register_select_school, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRegisterSelectSchoolBinding bind(@NonNull View rootView) {
        // id1 is reassigned before the second lookup, so when the code falls through to the throw
        // it holds the id whose lookup failed. schoolName is checked first and is reported even if
        // userName is also missing.
        int id1 = R.id.schoolName;
        TextView schoolName = ViewBindings.findChildViewById(rootView, id1);
        if (schoolName != null) {
            id1 = R.id.userName;
            TextView userName = ViewBindings.findChildViewById(rootView, id1);
            if (userName != null) {
                // The cast throws ClassCastException if the root is not a LinearLayoutCompat.
                return new ItemRegisterSelectSchoolBinding((LinearLayoutCompat) rootView,
                        schoolName, userName);
            }
        }
        // Reached only on a failed lookup. The id becomes its resource name in the message.
        String missingId = rootView.getResources().getResourceName(id1);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
