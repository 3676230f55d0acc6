/*
 * Summary of one survey, with an isWrite flag that defaults to false.
 */
package com.selrito.jzjx.commonlib.drive.survey

data class SurveyEntity(
    val id: Int = -1,
    val title: String = "",
    val desc: String = "",
    val time: String = "",
    val imgUrl: String = "",
    val isWrite: Boolean = false,
)
