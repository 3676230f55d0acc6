/*
 * Click handler that tells the report view model to set the class score rate option to 1.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.vm.report.ReportVM

internal class ReportCommentV2ChangeRateOne(
    private val viewModel: ReportVM,
) : () -> Unit {
    override fun invoke() {
        viewModel.dispatch(ReportIntent.ChangeQuClsScoreRate(1))
    }
}
