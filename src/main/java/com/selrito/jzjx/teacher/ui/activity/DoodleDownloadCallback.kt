/*
 * Receives download events for an image. Start and progress are only logged. On finish it hides
 * the activity's loading indicator, decodes the file into a bitmap and passes it to
 * initDoodleView. On error it hides loading and shows a short toast.
 */
package com.selrito.jzjx.teacher.ui.activity

import android.graphics.BitmapFactory

import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.utils.download.DownloadCallback

import java.io.File

class DoodleDownloadCallback(private val activity: PracticeMarkActivity) : DownloadCallback {

    override fun onStart(fileSize: Long) {
        LogUtil.i(activity.TAG, "download onStart fileSize=$fileSize")
    }

    override fun onProgress(progress: Int) {
        LogUtil.i(activity.TAG, "download progress=$progress")
    }

    override fun onFinish(file: File) {
        LogUtil.i(activity.TAG, "download onFinish")
        activity.hideLoading()

        // 将File转换为Bitmap
        val bitmap = BitmapFactory.decodeFile(file.path)

        // decodeFile returns null when the file cannot be decoded, and that null is passed on
        // unchanged.
        activity.initDoodleView(bitmap)

    }

    override fun onError(errorInfo: String) {
        LogUtil.e(activity.TAG, "download onError errorInfo $errorInfo")
        activity.hideLoading()
        ToastUtils.showShort("图片下载失败")
    }


}
