/*
 * Reads the exam id from the launching intent and dispatches it to the view model as an
 * initialization intent.
 */
package com.jalrenex.report.ui

import com.jalrenex.report.driver.TempRankIntent
import com.jalrenex.report.vm.TempRankNCEEVM

class InitExamAction(
    private val activity: TempRankNCEEActivity,
    private val viewModel: TempRankNCEEVM
) : () -> Unit {

    override fun invoke() {
        // A missing extra yields -1, which is dispatched unchanged.
        val examID = activity.intent.getIntExtra("examID", -1)
        viewModel.dispatch(TempRankIntent.Init(examID))
    }
}
