/*
 * Forwards the picked score-range Int unchanged as a SelectedScoreRange intent. Its range is not
 * checked here.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.selrito.jzjx.commonlib.drive.report.ReportCommentIntent
import com.selrito.jzjx.commonlib.vm.report.ReportCommentVM

/**
 * 选择得分分段
 */
class SelectScoreRangeAction(private val viewModel: ReportCommentVM) : (Int) -> Unit {
    override fun invoke(range: Int) {
        viewModel.dispatch(ReportCommentIntent.SelectedScoreRange(range))
    }
}
