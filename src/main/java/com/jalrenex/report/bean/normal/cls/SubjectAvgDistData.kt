/*
 * Three nullable lists of the same SubjectAvgDistItem type, kept apart as class, school and union
 * lists.
 */
package com.jalrenex.report.bean.normal.cls

data class SubjectAvgDistData(
    val classList: List<SubjectAvgDistItem>?,
    val schoolList: List<SubjectAvgDistItem>?,
    val unionList: List<SubjectAvgDistItem>?
)
