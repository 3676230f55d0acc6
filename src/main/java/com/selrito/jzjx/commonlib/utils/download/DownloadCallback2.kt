package com.selrito.jzjx.commonlib.utils.download

import android.net.Uri

/**
 * Like DownloadCallback, but a finished download is reported as a content Uri.
 */
interface DownloadCallback2 {

    /**
     * 开始下载
     */
    fun onStart(fileSize: Long)

    /**
     * 进度
     */
    fun onProgress(progress: Int)

    /**
     * 下载完成
     *
     * @param uri 下载成功内容Uri
     */
    fun onFinish(uri: Uri)

    /**
     * 下载失败回调
     */
    fun onError(errorInfo: String)

}
