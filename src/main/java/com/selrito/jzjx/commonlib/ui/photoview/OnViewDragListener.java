package com.selrito.jzjx.commonlib.ui.photoview;

/**
 * Callback for when the Photo is dragged by a scroll.
 */
public interface OnViewDragListener {
    /**
     * Callback for when the Photo is dragged.
     *
     * @param dx - The change of the coordinates in the x-direction
     * @param dy - The change of the coordinates in the y-direction
     */
    void onDrag(float dx, float dy);
}
