/*
 * One survey question; unlike SurveyDetailData, every field is non-null, options included.
 */
package com.jalrenex.lib.bean.qa

data class SurveyQu(val id: Int,
                    val options: String,
                    val question: String,
                    val schoolId: Int,
                    val type: Int
)
