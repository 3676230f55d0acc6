/*
 * Pairs a survey's qn_id with its list of SurveyParamAnswer entries.
 */
package com.jalrenex.lib.bean.qa

data class SurveyParam(val qn_id: Int,
                       val answer: List<SurveyParamAnswer>
)
