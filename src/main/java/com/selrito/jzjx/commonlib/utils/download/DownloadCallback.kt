/*
 * Receives download events: start with size, progress, a finished File, or an error message.
 */
package com.selrito.jzjx.commonlib.utils.download

import java.io.File

interface DownloadCallback {

    fun onStart(fileSize: Long)

    fun onProgress(progress: Int)

    fun onFinish(file: File)

    fun onError(errorInfo: String)

}
