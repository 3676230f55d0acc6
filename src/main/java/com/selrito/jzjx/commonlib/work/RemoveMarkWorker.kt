/*
 * Runs as a WorkManager job that removes one mark detail on the server. It reads six values from
 * the input data, calls markRemoveDetail once, and maps the response flag to success or failure. A
 * missing or non-numeric input falls back to a default value.
 */
package com.selrito.jzjx.commonlib.work

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.jalrenex.lib.util.ClientUtil
import com.selrito.jzjx.commonlib.network.manager.ApiMarkManager

class RemoveMarkWorker(private val context: Context, private val parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        val inputData = parameters.inputData.keyValueMap
        // Uses toString before toIntOrNull, so both Int and String inputs are parsed. For example
        // "12" becomes 12 and "abc" becomes -1.
        val examPaperId = inputData["examPaperID"]?.toString()?.toIntOrNull() ?: -1
        val questionNum = inputData["questionNum"]?.toString() ?: ""
        val studentId = inputData["studentID"]?.toString()?.toIntOrNull() ?: -1
        // teacherId defaults to 0, while the other ids default to -1.
        val teacherId = inputData["teacherID"]?.toString()?.toIntOrNull() ?: 0
        val role = inputData["role"]?.toString()?.toIntOrNull() ?: -1
        val sheetDetailId = inputData["sheetDetailID"]?.toString()?.toIntOrNull() ?: -1
        val bean = ApiMarkManager.markRemoveDetail(
            examPaperId, questionNum, studentId, teacherId, role, sheetDetailId
        )
        if (ClientUtil.isDebug()) Log.i("WorkWTF", "${bean.isSuccess}_${bean.msg}")
        // A failed response returns failure rather than retry, so WorkManager does not run the job
        // again.
        return if (bean.isSuccess) Result.success() else Result.failure()
    }
}
