/*
 * A no-argument callback object that dispatches ConfirmClassFilter to the ReportTempVM each time
 * it is invoked.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

class ReportTempConfirmClassFilterAction(private val viewModel: ReportTempVM) : () -> Unit {
    override fun invoke() {
        viewModel.dispatch(ReportTempUiIntent.ConfirmClassFilter)
    }

}
