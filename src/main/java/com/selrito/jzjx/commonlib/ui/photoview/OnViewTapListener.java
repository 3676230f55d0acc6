package com.selrito.jzjx.commonlib.ui.photoview;

import android.view.View;

/**
 * A callback to be invoked when the ImageView is tapped with a single
 * tap.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a ImageView.
     *
     * @param view - View the user tapped.
     * @param x    - horizontal position of the tap on the ImageView.
     * @param y    - vertical position of the tap on the ImageView.
     */
    void onViewTap(View view, float x, float y);
}
