/*
 * Actions a survey detail screen can raise: load a survey by ID, pick an option or fill a blank
 * for a question, or submit.
 */
package com.selrito.jzjx.commonlib.drive.survey

sealed class SurveyDetailUiBehavior {
    data class RequestDetail(val surveyID: Int) : SurveyDetailUiBehavior()
    data class SelectChoice(val quID: Int, val key: String) : SurveyDetailUiBehavior()
    data class InputBlank(val quID: Int, val content: String) : SurveyDetailUiBehavior()
    object RequestSubmit : SurveyDetailUiBehavior()
}
