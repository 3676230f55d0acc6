/*
 * Provides stateless helpers for running the Tencent X5 WebView in more than one process of an
 * app. The current process name is found by matching its pid in ActivityManager and compared with
 * the package name. On API 28 and above, processes other than the main one get their own WebView
 * data directory suffix. `tryLockOrRecreateFile` checks a per-process `webview_data.lock`. If the
 * lock can be taken, it is released at once. If another holder blocks it or the check throws, the
 * file is deleted and recreated empty.
 */
package com.selrito.jzjx.commonlib

import android.app.ActivityManager
import android.content.Context
import android.os.Build

import com.tencent.smtt.sdk.WebView

import java.io.File
import java.io.RandomAccessFile

object WebViewMultiProcessPatch {

    fun tryLockOrRecreateFile(context: Context, processName: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val path =
                context.dataDir.absolutePath + "/" + processName + "/app_webview" + "/webview_data.lock"
            val file = File(path)
            if (file.exists()) {
                try {
                    val randomAccessFile = RandomAccessFile(file, "rw")
                    // Returns null when another holder already has an overlapping lock on the
                    // file.
                    val fileLock = randomAccessFile.channel.tryLock()
                    if (fileLock != null) {
                        fileLock.close()
                        return
                    } else {
                        // The delete runs first, and its result decides whether the file is
                        // recreated.
                        createLockFile(file, file.delete())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // When the file is already gone, false is passed, so no new file is created.
                    createLockFile(file, if (file.exists()) file.delete() else false)
                }
            }
        }
    }

    private fun createLockFile(file: File, delete: Boolean) {
        try {
            // A new file is created only if the delete succeeded and the file is now absent.
            if (delete) if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 非同一进程不能共用WebView
     * @param isSameProcess
     * @param processName
     */
    fun setDirectorySuffix(isSameProcess: Boolean, processName: String?) {
        if (!isSameProcess) {
            // Both API 28 and above and a non-blank name are needed; otherwise the call is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !processName.isNullOrBlank()) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    // 是否为同一进程（若为同一进程则无需共用WebView）
    fun isSameProcess(context: Context) =
        getProcessName(context) == getPackageName(context)

    // 获取当前进程名
    fun getProcessName(cxt: Context): String? {
        val pid = android.os.Process.myPid()
        val activityManager =
            cxt.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list makes this null, so `isSameProcess` is false, and
        // `setDirectorySuffix` then skips the blank name.
        val runningApps = activityManager.runningAppProcesses ?: return null
        val found: ActivityManager.RunningAppProcessInfo? =
            runningApps.find { it.pid == pid }
        return found?.processName
    }

    // 获取包名
    private fun getPackageName(context: Context): String {
        return context.packageName
    }
}
