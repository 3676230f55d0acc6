/*
 * One subject's score, as listed in StuBigTableData.subjectVOList; all fields nullable.
 */
package com.jalrenex.report.bean.normal.cls

data class StuBigTableSubject(

    val score: Double?,

    val subjectId: Int?,

    val subjectName: String?

)
