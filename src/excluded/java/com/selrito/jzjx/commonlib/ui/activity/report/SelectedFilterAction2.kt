/*
 * Behaves the same as SelectedFilterAction: the group and child positions go unchanged to the
 * ReportTempVM as a SelectedFilter intent.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

class SelectedFilterAction2(private val viewModel: ReportTempVM) : (Int, Int) -> Unit {
    override fun invoke(groupPos: Int, childPos: Int) {
        viewModel.dispatch(
            ReportTempUiIntent.SelectedFilter(
                groupPos = groupPos,
                childPos = childPos,

                )
        )
    }
}
