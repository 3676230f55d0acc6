/*
 * Doodle touch-gesture listener built from the view and selection listener passed in. It only adds
 * a log line, tagged with the activity's TAG, whenever scale-item support is set.
 */
package com.selrito.jzjx.teacher.ui.activity

import cn.hzw.doodle.DoodleOnTouchGestureListener
import cn.hzw.doodle.DoodleView

import com.selrito.jzjx.commonlib.utils.LogUtil

class PracticeMarkGestureListener(private val activity: PracticeMarkActivity,doodleView: DoodleView?, listener: PracticeMarkSelectionListener?) : DoodleOnTouchGestureListener(doodleView, listener) {
    override fun setSupportScaleItem(supportScaleItem: Boolean) {
        super.setSupportScaleItem(supportScaleItem)
        LogUtil.i(activity.TAG, "DoodleOnTouchGestureListener setSupportScaleItem supportScaleItem=$supportScaleItem")
    }
}
