/*
 * Holds one ratio group: its id and name, a count, a proportion and a list of StuLevelDistItem,
 * each of which may be null.
 */
package com.jalrenex.report.bean.normal.cls

data class StuLevelDistData(
    val number: Int?,
    val proportion: Double?,
    val ratioId: Int?,
    val ratioName: String?,
    val studentList: List<StuLevelDistItem>?
)
