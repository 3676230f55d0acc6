/*
 * Turns a choice callback into a SelectChoice behavior that is sent to the view model, with the
 * index and option key passed through unchanged.
 */
package com.selrito.jzjx.commonlib.ui.activity.survey

import com.selrito.jzjx.commonlib.drive.survey.SurveyDetailUiBehavior
import com.selrito.jzjx.commonlib.vm.survey.SurveyDetailVM

internal class SurveyDetailSelectChoiceHandler(
    private val vm: SurveyDetailVM,
) : (Int, String) -> Unit {
    override fun invoke(index: Int, option: String) {
        vm.dispatch(SurveyDetailUiBehavior.SelectChoice(index, option))
    }
}
