/*
 * One option of a question, with its key and whether it is selected.
 */
package com.selrito.jzjx.commonlib.drive.survey

data class SurveyOpEntity(
    val key: String = "",
    val option: String = "",
    val isSelected: Boolean = false,
)
