/*
 * A no-argument callback that dispatches ShowClassFilter(false), the opposite flag to the one
 * clickNoRippleShowClassFilter sends.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

class ShowClassFilterAction(private val viewModel: ReportTempVM) : () -> Unit {
    override fun invoke() {
        viewModel.dispatch(ReportTempUiIntent.ShowClassFilter(false))
    }

}
