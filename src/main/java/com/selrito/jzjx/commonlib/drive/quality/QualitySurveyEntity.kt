/*
 * Holds one survey question, its list of options and whether several may be selected.
 */
package com.selrito.jzjx.commonlib.drive.quality

data class QualitySurveyEntity(
    val id: Int,
    val index: Int,
    val quNumber: String,
    val typeName: String,
    val content: String,
    val options: List<QualitySurveyOption>,
    val isMultiSelect: Boolean
)
