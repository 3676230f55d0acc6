package com.selrito.jzjx.commonlib.ui.photoview;

import android.widget.ImageView;

/**
 * Interface definition for a callback to be invoked when the ImageView
 * is tapped outside the photo.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive a tap on the ImageView outside the actual photo.
     *
     * @param imageView - ImageView that was tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
