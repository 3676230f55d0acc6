/*
 * Holds a category's id, name and subject id, each possibly null.
 */
package com.jalrenex.report.bean.newncee.school

data class CombinationCategoryData(
    val eleccateSubjectId: Int?,
    val id: Int?,
    val name: String?
)
