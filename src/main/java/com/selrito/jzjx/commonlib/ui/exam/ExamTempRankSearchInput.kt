/*
 * Forwards each typed search string to the view model as an InputKeyword intent, so it can serve
 * as a String callback.
 */
package com.selrito.jzjx.commonlib.ui.exam

import com.selrito.jzjx.commonlib.drive.exam.ExamTempRankIntent
import com.selrito.jzjx.commonlib.vm.exam.ExamTempRankVM

internal class ExamTempRankSearchInput(
    private val viewModel: ExamTempRankVM,
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.dispatch(ExamTempRankIntent.InputKeyword(it))
    }
}
