package com.selrito.jzjx.commonlib.ui.photoview;

import android.view.MotionEvent;

/**
 * Callback for when the user flings the photo with a single finger.
 */
public interface OnSingleFlingListener {
    /**
     * Takes the same arguments as GestureDetector's onFling: two events plus velocities.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY);
}
