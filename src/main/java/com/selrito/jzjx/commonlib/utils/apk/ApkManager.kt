/*
 * Downloads an APK with OkHttp, resumes from a partial cache file through a Range header, checks
 * its MD5 against an expected value, and publishes a verified copy to shared storage. On API 29+
 * the copy goes into MediaStore Downloads; on older versions it goes into the app's external files
 * directory. downloadApk stores the caller's callbacks and expected MD5 in object-wide fields. A
 * version-specific routine then uses an already verified external copy, or else a verified cache
 * copy, and otherwise downloads. The shared client's listener adds tempStartLength to progress, so
 * reported values cover the resumed part too. Because this state belongs to the object, a second
 * downloadApk call replaces the callbacks and MD5 that an earlier call still in flight will use.
 */
package com.selrito.jzjx.commonlib.utils.apk

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.RequiresApi
import com.jalrenex.lib.util.ClientUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.security.MessageDigest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object ApkManager {

    /**
     * Caller callbacks, replaced on every downloadApk call and also invoked from OkHttp's callback
     * thread by download.
     */
    private var onPreExecute: ((Long) -> Unit)? = null
    private var update: ((Long, Boolean) -> Unit)? = null
    internal var error: ((Exception) -> Unit)? = null
    internal var success: ((String) -> Unit)? = null

    /**
     * Bytes already in the cache file when the current request began. For example, 4000 cached
     * bytes plus a server body of 6000 are reported as a total of 10000.
     */
    private var tempStartLength: Long = 0
    /**
     * Expected hash for the file being downloaded; download rejects the result when this is blank
     * or differs.
     */
    private var tempMD5: String = ""

    /**
     * Progress from ApkResponseBody only counts bytes from the current response, so both callbacks
     * shift it by tempStartLength.
     */
    private var client: OkHttpClient? = OkHttpClient.Builder()
        .addNetworkInterceptor(ApkInterceptor(object : ApkListener {
            override fun onPreExecute(totalLength: Long) {
                this@ApkManager.onPreExecute?.invoke(totalLength + tempStartLength)
            }

            override fun update(currentBytes: Long, done: Boolean) {
                this@ApkManager.update?.invoke(currentBytes + tempStartLength, done)
            }
        }))
        .build()

    /**
     * "bytes=N-" asks the server for everything from offset N onward; with N = 0 it asks for the
     * whole file.
     */
    private fun newCall(url: String, startLength: Long): Call? {

        val request = Request.Builder().url(url)
            .header("RANGE", "bytes=$startLength-")
            .build()

        return client?.newCall(request)
    }

    /**
     * Results arrive only through the callbacks. They can fire synchronously when a verified copy
     * already exists, or later on OkHttp's thread after a download. Exceptions thrown
     * synchronously are printed and passed to error.
     */
    fun downloadApk(
        context: Context,
        url: String,
        fileName: String,
        md5: String,
        onPreExecute: (Long) -> Unit,
        update: (Long, Boolean) -> Unit,
        error: (Exception) -> Unit,
        success: (String) -> Unit
    ) {
        this.onPreExecute = onPreExecute
        this.update = update
        this.error = error
        this.success = success
        this.tempMD5 = md5
        try {
            // MediaStore.Downloads exists from API 29 (Q), so older versions use a plain file path
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadApkHighVersion(context, url, fileName, md5)
            } else {
                downloadApkLowVersion(context, url, fileName, md5)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            error(e)
        }
    }

    private fun downloadApkHighVersion(
        context: Context,
        url: String,
        fileName: String,
        fileMD5: String
    ) {
        // A blank expected MD5 ends the call before any lookup or download.
        if (fileMD5.isBlank()) {
            error?.invoke(Exception("MD5校验信息缺失"))
        } else {
            // Candidates match the name prefix (see getExternalApkFileHigh). Each candidate
            // checked whose MD5 differs or cannot be read is deleted. firstOrNull stops at the
            // first match, so entries after it are not checked.
            val externalUris = if (getExternalApkFileHigh(context, fileName).isEmpty()) null
            else getExternalApkFileHigh(context, fileName).firstOrNull {
                try {
                    val externalMD5 = getFileMD5(context.contentResolver.openInputStream(it))
                    if (externalMD5 != fileMD5) {
                        context.contentResolver.delete(it, null, null)
                    }
                    externalMD5 == fileMD5
                } catch (e: Exception) {
                    context.contentResolver.delete(it, null, null)
                    false
                }
            }
            val internalFile = getInternalApkFile(context, fileName)
            if (ClientUtil.isDebug()) Log.i("ApkManagerWTF", "externalUris -> ${externalUris?.toString()}")
            if (ClientUtil.isDebug()) Log.i("ApkManagerWTF", "internalFile -> ${internalFile.absolutePath}")
            // With no matching entry this is "", which never equals the non-blank fileMD5.
            val externalMD5 = if (externalUris != null) {
                getFileMD5(context.contentResolver.openInputStream(externalUris))
            } else ""
            val internalMD5 = if (internalFile.exists()) {
                getFileMD5(internalFile.inputStream())
            } else ""
            // Precedence is: the verified Downloads entry, then a verified cache file copied out
            // to Downloads, then a new or resumed download.
            when {
                externalMD5 == fileMD5 -> {// external完整
                    if (ClientUtil.isDebug()) Log.i("UpgradeWTF", "success -> 0")
                    success?.invoke(externalUris.toString())
                }
                internalMD5 == fileMD5 -> {// cache完整
                    // When an entry was found, every Downloads entry matching the prefix is
                    // removed before the cache copy is inserted.
                    externalUris?.let {
                        deleteExternalApkFileHigh(context, fileName)
                    }
                    val addExternalApkFileUri =
                        addExternalApkFileHigh(context, fileName, internalFile.inputStream())
                    if (ClientUtil.isDebug()) Log.i("UpgradeWTF", "success -> 1")
                    success?.invoke(addExternalApkFileUri.toString())
                }
                else -> {// 都不完整
                    externalUris?.let {
                        deleteExternalApkFileHigh(context, fileName)
                    }
                    // For a local file, available() gives its size, which becomes the resume
                    // offset. For example, a 3145728-byte partial file requests "bytes=3145728-".
                    if (internalFile.exists()) {
                        val inputStream = FileInputStream(internalFile)
                        val continueLength = inputStream.available().toLong()
                        inputStream.close()
                        if (ClientUtil.isDebug()) Log.i("ApkWTF", "continue -> $continueLength")
                        download(context, url, fileName, continueLength)
                    } else {
                        if (ClientUtil.isDebug()) Log.i("ApkWTF", "start -> 0")
                        download(context, url, fileName)
                    }
                }
            }
        }
    }

    /**
     * Same decision order as downloadApkHighVersion, but the shared copy is a plain file in
     * getExternalFilesDir, and success receives a path instead of a content URI.
     */
    private fun downloadApkLowVersion(
        context: Context,
        url: String,
        fileName: String,
        fileMD5: String
    ) {
        if (fileMD5.isBlank()) {
            error?.invoke(Exception("MD5校验信息缺失"))
        } else {
            val dir = getExternalApkFileLow(context, fileName)
            val internalFile = getInternalApkFile(context, fileName)
            if (ClientUtil.isDebug()) Log.i("ApkManagerWTF", "externalFile -> ${dir.absolutePath}")
            if (ClientUtil.isDebug()) Log.i("ApkManagerWTF", "internalFile -> ${internalFile.absolutePath}")
            val externalMD5 = if (dir.exists()) getFileMD5(dir.inputStream()) else ""
            val internalMD5 = if (internalFile.exists()) {
                getFileMD5(internalFile.inputStream())
            } else ""
            when {
                externalMD5 == fileMD5 -> {// external完整
                    if (ClientUtil.isDebug()) Log.i("UpgradeWTF", "success -> 0")
                    success?.invoke(dir.path)
                }
                internalMD5 == fileMD5 -> {// cache完整
                    if (dir.exists()) {
                        dir.delete()
                    }
                    val addExternalApkFile =
                        addExternalApkFileLow(context, fileName, internalFile.inputStream())
                    if (ClientUtil.isDebug()) Log.i("UpgradeWTF", "success -> 3")
                    success?.invoke(addExternalApkFile.path)
                }
                else -> {// 都不完整
                    // Any stale external file is removed before downloading.
                    deleteExternalApkFileLow(context, fileName)
                    if (internalFile.exists()) {
                        val inputStream = FileInputStream(internalFile)
                        val continueLength = inputStream.available().toLong()
                        inputStream.close()
                        download(context, url, fileName, continueLength)
                    } else {
                        download(context, url, fileName)
                    }
                }
            }
        }
    }

    /**
     * startLength defaults to 0 for a fresh download. tempStartLength is set before enqueue so the
     * interceptor's listener offsets progress for this request.
     */
    private fun download(context: Context, url: String, fileName: String, startLength: Long = 0) {
        this.tempStartLength = startLength
        newCall(url, startLength)?.enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                error?.invoke(e)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                if (ClientUtil.isDebug()) Log.e("AppManagerWTF", "返回码：${response.code}")
                when {
                    // Any status above 300, such as 416 when the range starts at or beyond the
                    // end, deletes the cache file so the next attempt starts from zero.
                    response.code > 300 -> {// 服务器文件下载错误
                        File(context.cacheDir, fileName).delete()
                        error?.invoke(Exception("服务器文件下载错误：${response.code}"))
                    }
                    body == null -> {
                        error?.invoke(Exception("下载数据空"))
                    }
                    else -> try {
                        val file = File(context.cacheDir, fileName)
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        // Opened in append mode so the response bytes continue the partial file
                        // rather than replacing it.
                        val outputStream = FileOutputStream(file, true)
                        writeFile(body.byteStream(), outputStream)
                        // The hash covers the whole file after appending. A mismatch deletes the
                        // cache file so the next attempt restarts from byte 0.
                        val downloadedMD5 = getFileMD5(file.inputStream())
                        if (tempMD5.isBlank() || downloadedMD5 != tempMD5) {
                            file.delete()
                            error?.invoke(Exception("MD5校验失败"))
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            val uri = addExternalApkFileHigh(context, fileName, file.inputStream())
                            if (ClientUtil.isDebug()) Log.i("UpgradeWTF", "success -> 4")
                            success?.invoke(uri.toString())
                        } else {
                            val fileUri = addExternalApkFileLow(context, fileName, file.inputStream())
                            if (ClientUtil.isDebug()) Log.i("UpgradeWTF", "success -> 5")
                            success?.invoke(fileUri.path)
                        }
                    } catch (e: Exception) {
                        error?.invoke(e)
                    }
                }
            }
        })
    }

    // 内置缓存文件
    private fun getInternalApkFile(context: Context, fileName: String): File {
        return File(context.cacheDir, fileName)
    }

    // 写入文件
    @Throws(Exception::class)
    private fun writeFile(inputStream: InputStream?, outputStream: OutputStream?) {
        if (inputStream == null) throw Exception("文件读取错误")
        if (outputStream == null) throw Exception("文件写入错误")
        var length: Int
        val buf = ByteArray(8392)
        while (inputStream.read(buf, 0, buf.size).also { length = it } != -1) {
            outputStream.write(buf, 0, length)
        }
        outputStream.close()
        inputStream.close()
    }

    /**
     * Reads the stream to the end and closes it, then returns 32 lowercase hex digits. A null
     * stream or any exception gives "". The comparisons are case-sensitive, so expected values
     * must be lowercase.
     */
    private fun getFileMD5(inputStream: InputStream?): String {
        if (inputStream == null) {
            return ""
        }
        try {
            val stream = inputStream
            val buf = ByteArray(8192)
            var len: Int
            val md5 = MessageDigest.getInstance("MD5")
            while (stream.read(buf).also { len = it } != -1) {
                md5.update(buf, 0, len)
            }
            stream.close()
            val hash = md5.digest()
            val bi = BigInteger(1, hash)
            // BigInteger drops leading zeros, so the hex digits are padded back to 32 to match a
            // zero-padded expected value.
            return bi.toString(16).padStart(32, '0')
        } catch (e: Exception) {
        }
        return ""
    }

    /**
     * Inserts a new Downloads row named fileName and writes the stream into it. If insert returns
     * null, the !! throws, and callers' try blocks pass that to error. The returned content URI is
     * what success receives.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    internal fun addExternalApkFileHigh(context: Context, fileName: String, inputStream: InputStream?): Uri {// 新建移动文件
        val contentUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL)
        val contentValues = ContentValues()
        contentValues.put(MediaStore.Downloads.MIME_TYPE, "application/vnd.android")
        contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName)
        val insert = context.contentResolver.insert(contentUri, contentValues)
        writeFile(inputStream, context.contentResolver.openOutputStream(insert!!))
        return insert
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun deleteExternalApkFileHigh(context: Context, fileName: String) {
        getExternalApkFileHigh(context, fileName).forEach {
            context.contentResolver.delete(it, null, null)
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getExternalApkFileHigh(context: Context, fileName: String): List<Uri> {
        val contentUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL)
        val projection = arrayOf(MediaStore.Downloads._ID, MediaStore.Downloads.DISPLAY_NAME)
        val selection = "${MediaStore.Downloads.DISPLAY_NAME} LIKE ?"
        val selectionArgs = arrayOf("${fileName.split(".").first()}%")
        val result = mutableListOf<Uri>()
        context.contentResolver.query(contentUri, projection, selection, selectionArgs, null)?.apply {
            while (moveToNext()) {
                // MediaStore tables share the "_id" column name, so Video.Media._ID resolves the
                // same column here.
                val byId = Uri.withAppendedPath(contentUri, getString(getColumnIndex(MediaStore.Video.Media._ID)))
                result.add(byId)
            }
            close()
        }
        return result
    }

    /**
     * Not opened in append mode, so an existing file with this name is overwritten.
     */
    internal fun addExternalApkFileLow(context: Context, fileName: String, inputStream: InputStream?): File {
        return File(context.getExternalFilesDir(null), fileName)
            .apply { writeFile(inputStream, FileOutputStream(this)) }
    }

    private fun deleteExternalApkFileLow(context: Context, fileName: String) {
        getExternalApkFileLow(context, fileName).apply {
            if (exists()) {
                delete()
            }
        }
    }

    private fun getExternalApkFileLow(context: Context, fileName: String): File {
        return File(context.getExternalFilesDir(null), fileName)
    }
}
