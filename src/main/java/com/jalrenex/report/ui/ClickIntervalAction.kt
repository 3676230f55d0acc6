/*
 * Click callback that opens a student's report for a teacher by that entity's stuID and drops
 * clicks arriving within time milliseconds of the last accepted one, kept in shared state.
 */
package com.jalrenex.report.ui

import android.content.Context

import androidx.compose.runtime.MutableLongState

import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.report.entity.DistEntity

internal class ClickIntervalAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val entity: DistEntity.ChildEntity,
    private val context: Context,
    private val examMode: Int,
    private val statID: Int,
    private val examID: Int,
    private val schoolID: Int?,
    private val classNum: String?,
    private val classType: Int?
) : () -> Unit {

    override fun invoke() {
        val current = System.currentTimeMillis()
        // Equivalent to current - lastClickTime >= time: with time 500 and last 1000, a click at
        // 1300 gives 300 and is dropped, while one at 1600 passes; the initial 0 lets the first
        // click through.
        if (current - time >= lastClickTime.longValue) {
            ReportModuleRouter.startStuReportForTch(
                context,
                examMode,
                statID,
                examID,
                schoolID,
                classNum,
                classType,
                null,
                entity.stuID
            )
            lastClickTime.longValue = current
        }
    }
}
