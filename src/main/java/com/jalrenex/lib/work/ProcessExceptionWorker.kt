/*
 * Background work job that forwards the input's "info" value to ApiSystemManager.sendException,
 * returning failure if that call throws and success otherwise.
 */
package com.jalrenex.lib.work

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.jalrenex.lib.network.manager.ApiSystemManager

class ProcessExceptionWorker(ctx : Context, private val parameters: WorkerParameters) : CoroutineWorker(ctx, parameters) {
    override suspend fun doWork(): Result {
        val data = parameters.inputData.keyValueMap
        kotlin.runCatching {
            // A missing "info" key sends an empty string.
            ApiSystemManager.sendException(data["info"]?.toString() ?: "")
        }.onFailure {
            // onFailure is inline, so this return exits doWork directly.
            return Result.failure()
        }

        return Result.success()
    }

}
