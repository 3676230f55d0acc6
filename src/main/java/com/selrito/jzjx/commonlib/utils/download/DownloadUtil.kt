/*
 * Downloads a URL through ApiSystemManager and streams the response body either into a given File
 * or into a new entry in the shared MediaStore Downloads collection. Each public download overload
 * starts its own coroutine on Dispatchers.IO, fetches the body, and passes its stream and content
 * length to a private writer. If the fetch or the writer throws, the exception is reported through
 * the callback's onError on the main thread. writeResponseToDisk leads to writeFileFromIS for the
 * File path, and writeFileToUri handles the MediaStore path. Both writers copy in 8192-byte chunks
 * and turn the running byte count into a percentage of the content length.
 */
package com.selrito.jzjx.commonlib.utils.download

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.jalrenex.lib.network.manager.ApiSystemManager
import com.jalrenex.lib.util.ClientUtil
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

object DownloadUtil {

    // 直接写入文件
    fun download(url: String, file: File, callback: DownloadCallback?) {
        // A fresh scope is built for each call, so each download runs on its own. A failure is
        // posted back to the main thread as a child coroutine switched to Dispatchers.Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = ApiSystemManager.download(url)
                writeResponseToDisk(file, response, callback)
            } catch (e: Exception) {
                this.launch(Dispatchers.Main) {
                    callback?.onError(e.message ?: e.toString())
                }
            }
        }
    }

    // 写入到共享目录
    fun download(context: Context, url: String, fileName: String, callback: DownloadCallback2?) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = ApiSystemManager.download(url)
                // The bytes are written through MediaStore rather than to a File path, so the
                // result reaches onFinish as a content Uri.
                writeFileToUri(context, fileName, response.byteStream(), response.contentLength(), callback)
            } catch (e: Exception) {
                this.launch(Dispatchers.Main) {
                    callback?.onError(e.message ?: e.toString())
                }
            }
        }
    }

    fun download(url: String?, file: File, isReplaceExistsFile: Boolean, callback: DownloadCallback?) {
        // A null or blank url is rejected at once. In that case onError runs on the caller's
        // thread, not the main thread.
        if (url.isNullOrBlank()) {
            callback?.onError("Url Null")
            return
        }

        // The network is skipped only when replacement is off and the file already exists with a
        // nonzero length. For example, a leftover 0-byte file is downloaded again. A file that is
        // kept is still reported through onFinish on the main thread.
        if (isReplaceExistsFile || !file.exists() || file.length() <= 0) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val response = ApiSystemManager.download(url)
                    writeResponseToDisk(file, response, callback)
                } catch (e: Exception) {
                    this.launch(Dispatchers.Main) {
                        callback?.onError(e.message ?: e.toString())
                    }
                }
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
               callback?.onFinish(file)
            }
        }
    }

    private fun writeResponseToDisk(file: File, response: ResponseBody, listener: DownloadCallback?) {
        writeFileFromIS(file, response.byteStream(), response.contentLength(), listener)
    }

    private fun writeFileToUri(context: Context, fileName: String, inputStream: InputStream, totalLength: Long, listener: DownloadCallback2?) {

        // onStart is posted to the main thread, while the copying below stays on the calling IO
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            listener?.onStart(totalLength)
        }


        //设置文件参数到ContentValues中
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Downloads.MIME_TYPE, "application/vnd.android")
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName)

        //insert到ContentResolver中
        val uri: Uri? = context.contentResolver.insert(MediaStore.Downloads.getContentUri("external"), contentValues)
        if (uri == null) {
            CoroutineScope(Dispatchers.Main).launch {
                listener?.onError("文件创建失败")
            }
            return
        }
        if (ClientUtil.isDebug()) {
            Log.i("DownloadUtil", "文件创建成功 -> $uri")
        }
        try {
            val os: OutputStream? = context.contentResolver.openOutputStream(uri)
            if (os == null) {
                CoroutineScope(Dispatchers.Main).launch {
                    if (ClientUtil.isDebug()) {
                        Log.e("DownloadUtil", "无法获取写入权限")
                    }
                    listener?.onError("无法获取写入权限")
                }
            } else {
                // use closes the output stream even if reading or writing throws.
                os.use {
                    var totalProgress  = 0L
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    while (inputStream.read(buffer, 0, 8192).also { bytesRead = it } != -1) {
                        os.write(buffer, 0, bytesRead)
                        totalProgress += bytesRead
                        // Progress is a percentage of the content length. For example, 4096 bytes
                        // read out of 16384 gives 4096*100/16384 = 25.
                        CoroutineScope(Dispatchers.Main).launch {
                            val progress = (totalProgress * 100f / totalLength).toInt()
                            listener?.onProgress(progress)
                        }
                    }
                }
                CoroutineScope(Dispatchers.Main).launch {
                    if (ClientUtil.isDebug()) {
                        Log.e("DownloadUtil", "写入结束")
                    }
                    listener?.onFinish(uri)
                }
            }
        } catch (e: Exception) {
            // Any exception while opening or copying is reported with a fixed message. The
            // exception text itself is logged only in debug builds.
            CoroutineScope(Dispatchers.Main).launch {
                listener?.onError("文件写入错误")
            }
            if (ClientUtil.isDebug()) {
                Log.e("DownloadUtil", e.toString())
            }
        }
    }

    private fun writeFileFromIS(file: File, inputStream: InputStream, totalLength: Long, listener: DownloadCallback?) {
        var os: OutputStream? = null
        // Here onStart and onProgress run directly on the IO thread doing the copy, and only
        // onFinish and onError are posted to the main thread.
        listener?.onStart(totalLength)

        try {
            FileUtils.createOrExistsFile(file)
        } catch (e: Exception) {
            listener?.onError(e.message ?: e.toString())
        }

        try {
            os = BufferedOutputStream(FileOutputStream(file))
            var totalProgress: Long = 0L
            val buffer = ByteArray(8192)
            var bytesRead: Int
            while (inputStream.read(buffer, 0, 8192).also { bytesRead = it } != -1) {
                os.write(buffer, 0, bytesRead)
                totalProgress += bytesRead
                listener?.onProgress(((totalProgress * 100f) / totalLength).toInt())
            }
            // Flushing pushes the BufferedOutputStream's buffered bytes into the file before
            // completion is reported.
            os.flush()
            CoroutineScope(Dispatchers.Main).launch {
                listener?.onFinish(file)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            CoroutineScope(Dispatchers.Main).launch {
                listener?.onError(e.message ?: e.toString())
            }
        } finally {
            // Each stream is closed in its own try, so a failure while closing the input does not
            // stop the output from being closed.
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
