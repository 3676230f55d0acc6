/*
 * Holds counts, scores and status codes for one question; every field is nullable, so readers must
 * supply defaults.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkQuItem(
    val backCount: Int?,
    val bindQuestionNum: String?,
    val examPaperId: Int?,
    val examSwitch: Int?,
    val questionNum: String?,
    val sheetDetailId: Int?,
    val switchStatus: Int?,
    val readCount: Int?,
    val readCountAll: Int?,
    val ruleScore: Int?,
    val score: Double?,
    val signCount: Int?,
    val tempCount: Int?,
    val type: Int?,
    val workload: Int?,
    val workloadAll: Int?,
    val abnormalCount: Int?,
    val wholeReadStatus: Int?
)
