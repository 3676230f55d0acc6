/*
 * Binds one question_id to its answer, always held as a String.
 */
package com.jalrenex.lib.bean.qa

data class SurveyParamAnswer(val question_id: Int,
                             val answer: String
)
