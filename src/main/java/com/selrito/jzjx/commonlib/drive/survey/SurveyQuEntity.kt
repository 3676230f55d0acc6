/*
 * One survey question with its number, type, typed content and options; by default it is a
 * single-choice question with id -1.
 */
package com.selrito.jzjx.commonlib.drive.survey

import com.selrito.jzjx.commonlib.enums.SurveyQuType

data class SurveyQuEntity(
    val id: Int = -1,
    val number: Int = -1,
    val title: String = "",
    val quType: SurveyQuType = SurveyQuType.SINGLE_CHOICE,
    val content: String = "",
    val options: List<SurveyOpEntity> = emptyList(),
)
