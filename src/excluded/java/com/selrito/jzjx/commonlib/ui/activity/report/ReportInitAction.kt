/*
 * Reads the report parameters from ReportActivity's launching intent and sends them to ReportVM as
 * one ReportIntent.Init. Missing IDs become -1, missing name and time become empty strings, and a
 * missing rank flag becomes false.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.vm.report.ReportVM

private class ReportInitAction(private val activity: ReportActivity, private val viewModel: ReportVM) :
    () -> Unit {
    override fun invoke() {
        val statID = activity.intent.getIntExtra("statID", -1)
        val examID = activity.intent.getIntExtra("examID", -1)
        val examName = activity.intent.getStringExtra("name") ?: ""
        val examTime = activity.intent.getStringExtra("time") ?: ""
        val isDisplayRank = activity.intent.getBooleanExtra("isDisplayRank", false)
        viewModel.dispatch(ReportIntent.Init(statID, examID, examName, examTime, isDisplayRank))
    }
}
