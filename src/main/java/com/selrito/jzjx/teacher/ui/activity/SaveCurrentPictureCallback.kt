/*
 * Records the current picture as the one to save, then moves to picture index. The resulting save
 * is handled by DoodleViewListener.onSaved.
 */
package com.selrito.jzjx.teacher.ui.activity

class SaveCurrentPictureCallback(private val activity: PracticeMarkActivity,private val index: Int) : () -> Unit{
    override fun invoke() {
        activity.needSavePictureIndex = activity.curPictureIndex
        activity.curPictureIndex = index

        activity.setPerNextBarStyle()
        activity.mDoodle?.save()
    }

}
