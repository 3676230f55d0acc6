/*
 * Reacts to the doodle view's save and ready events for PracticeMarkActivity. On save, the
 * rendered bitmap is written to a timestamped cache JPEG. That file's path then replaces the
 * imgUrl of the picture at needSavePictureIndex. After that, either submission proceeds or the
 * doodle view is rebuilt. On ready, it picks the starting pen and applies red colour and zoom
 * settings.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.graphics.Bitmap
import android.graphics.Color

import cn.hzw.doodle.DoodleColor
import cn.hzw.doodle.IDoodleListener
import cn.hzw.doodle.core.IDoodle

import com.tencent.qcloud.tim.uikit.utils.ImageUtil
import com.selrito.jzjx.commonlib.utils.CacheUtil
import com.selrito.jzjx.commonlib.utils.LogUtil

class DoodleViewListener(private val activity: PracticeMarkActivity) : IDoodleListener {

    override fun onSaved(doodle: IDoodle, bitmap: Bitmap, callback: Runnable) {
        LogUtil.i(activity.TAG, "onSaved")
        val imgFile = CacheUtil.getPracticeCacheImgFile("${System.currentTimeMillis()}.jpg")
        ImageUtil.storeBitmap(imgFile, bitmap)
        LogUtil.i(activity.TAG, "onSaved $imgFile, ${imgFile?.exists()},imgFile：${imgFile?.absolutePath}")
        if (imgFile != null) {
            // needSavePictureIndex is used here rather than curPictureIndex, because
            // SaveCurrentPictureCallback moves curPictureIndex to the next picture before calling
            // save.
            activity.pictureList[activity.needSavePictureIndex].imgUrl =
                imgFile.absolutePath
        }
        LogUtil.i(activity.TAG, "onSaved pictureList=${activity.pictureList}")
        bitmap.recycle()
        // The flag is cleared before sending, so a later save is treated as a picture switch.
        if (activity.savedOnSubmit) {
            activity.savedOnSubmit = false
            LogUtil.i(activity.TAG, "sendSubmitData savedOnSubmit")
            activity.sendSubmitData()
        } else {
            activity.resetDoodleView()
            activity.createDoodle()
        }
    }

    override fun onReady(doodle: IDoodle) {
        LogUtil.i(activity.TAG, "onReady")
        //初始化画笔
        var tempPen = activity.currentPen
        // Example: a dealt picture gets pen 100. Otherwise mark type 1 gets 0, and a current pen
        // of 100 or 0 falls back to defaultPen.
        if (activity.pictureList[activity.curPictureIndex].isDeal) {
            tempPen = 100
        } else {
            if (activity.teacherMarkType == 1) {
                tempPen = 0
            } else {
                if (tempPen == 100 || tempPen == 0) {
                    tempPen = activity.defaultPen
                }
            }
        }
        activity.changePen(tempPen)
        activity.mDoodle?.color = DoodleColor(Color.RED)
        // mDoodleParams must be set before onReady fires, or these non-null assertions throw.
        activity.mDoodle?.zoomerScale = activity.mDoodleParams!!.mZoomerScale
        activity.mTouchGestureListener?.setSupportScaleItem(
            activity.mDoodleParams!!.mSupportScaleItem)
    }

}
