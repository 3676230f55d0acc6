/*
 * Turns a blank-input callback into an InputBlank behavior that is sent to the view model, with
 * the index and the typed text passed through unchanged.
 */
package com.selrito.jzjx.commonlib.ui.activity.survey

import com.selrito.jzjx.commonlib.drive.survey.SurveyDetailUiBehavior
import com.selrito.jzjx.commonlib.vm.survey.SurveyDetailVM

internal class SurveyDetailInputBlankHandler(
    private val vm: SurveyDetailVM,
) : (Int, String) -> Unit {
    override fun invoke(index: Int, content: String) {
        vm.dispatch(SurveyDetailUiBehavior.InputBlank(index, content))
    }
}
