/*
 * Installs a process-wide handler for uncaught exceptions. On a crash it logs the error and tries
 * briefly to send a report to the server. It then finishes all activities on the main thread.
 * Finally it passes the crash to the handler that was installed before it, or kills the process if
 * there was none. `init` must run before any crash so that `defaultHandler` holds the earlier
 * handler, which is the only state that `init` and `uncaughtException` share. Each blocking wait
 * is bounded: about 650 ms for the report and 2 s for closing the activities.
 */
package com.selrito.jzjx.commonlib

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.blankj.utilcode.util.ActivityUtils
import com.jalrenex.lib.network.HttpConstants
import com.jalrenex.lib.network.manager.ApiCmsManager
import com.jalrenex.lib.storage.cache.ProfileCache

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlin.system.exitProcess

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class CrashHandler : Thread.UncaughtExceptionHandler {

    /**
     * Null until `init` runs, or when no earlier handler existed; in that case `uncaughtException`
     * kills the process itself.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        private const val TAG = "CrashHandler"
    }

    fun init(application: Context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The current default is captured first, so the crash can be passed on to it afterwards.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            Log.e(TAG, e.stackTraceToString(), e)
        } catch (t: Throwable) {

        }
        // Blocks this thread for at most about 650 ms while the report is sent.
        tryReportToServer(e)
        // Close all activities on the main thread, waiting at most 2 seconds
        runCatching {
            val latch = CountDownLatch(1)
            Handler(Looper.getMainLooper()).post {
                try {
                    ActivityUtils.finishAllActivities()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                } finally {
                    latch.countDown()
                }
            }
            // If the crash happened on the main thread, the posted block cannot run, so the wait
            // ends after the 2 second timeout instead of hanging.
            latch.await(2, TimeUnit.SECONDS)
        }

        val handler = defaultHandler
        if (handler != null) {
            // Passing the crash on leaves termination to the earlier handler, and the return skips
            // the kill below.
            handler.uncaughtException(t, e)
            return
        }
        //结束进程
        try {
            android.os.Process.killProcess(android.os.Process.myPid())
        } catch (t: Throwable) {

        }
        // Ends the process if `killProcess` did not.
        exitProcess(1)
    }

    private fun tryReportToServer(e: Throwable) {
        val worker = Thread {
            runBlocking {
                // `withTimeoutOrNull` returns null rather than throwing when 600 ms pass, so a
                // slow report never raises a new exception here.
                withTimeoutOrNull(600L) {
                    withContext(Dispatchers.IO) {
                        try {
                            val info = StringBuilder()
                            info.append("UserName -> ${ProfileCache.getUserProfile()?.username}")
                            info.append(
                                "Device -> ${Build.BRAND}_${Build.MODEL}_${Build.VERSION.RELEASE}_${Build.MANUFACTURER}_${Build.BOARD}" + "\n")
                            info.append("Version -> ${HttpConstants.version}" + "\n")
                            info.append(e.stackTraceToString())
                            ApiCmsManager.exception(info.toString())
                        } catch (ex: Exception) {
                            // Fallback that sends only the bare stack trace if building the full
                            // report failed.
                            runCatching { ApiCmsManager.exception(e.stackTraceToString()) }
                        }
                    }
                }
            }
        }.apply {
            // A daemon thread does not keep the process alive if the 650 ms join gives up first.
            isDaemon = true
            start()
        }
        runCatching { worker.join(650L) }
    }
}
