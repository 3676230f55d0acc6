package com.selrito.jzjx.commonlib.ui.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the Photo is tapped with a single
 * tap.
 */
public interface OnPhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo.
     *
     * @param view - View the user tapped.
     * @param x    - horizontal position of the tap on the Drawable.
     * @param y    - vertical position of the tap on the Drawable.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
