/*
 * A two-argument callback that passes the group and child positions unchanged to the ReportTempVM
 * inside a SelectedFilter intent.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

class SelectedFilterAction(private val viewModel: ReportTempVM) : (Int, Int) -> Unit {
    override fun invoke(groupPos: Int, childPos: Int) {
        viewModel.dispatch(
            ReportTempUiIntent.SelectedFilter(
                groupPos = groupPos,
                childPos = childPos,

                )
        )
    }
}
