/*
 * Describes one student inside a distribution bucket and is Serializable like its parent.
 */
package com.selrito.jzjx.commonlib.data.server.report

import java.io.Serializable

data class ReportStuLevelDistStuV2(
    val answerSheetUrl: String?, // 答题卡地址
    val classNum: String?,
    val score: Double?,
    val studentId: Int?,
    val studentName: String?,
    val weakSubjects: String?
) : Serializable
