/*
 * A no-argument callback that dispatches ShowSubjectFilter(false), the opposite flag to the one
 * clickNoRippleShowSubjectFilter sends.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

class ShowSubjectFilterAction(private val viewModel: ReportTempVM) : () -> Unit {
    override fun invoke() {
        viewModel.dispatch(ReportTempUiIntent.ShowSubjectFilter(false))
    }

}
