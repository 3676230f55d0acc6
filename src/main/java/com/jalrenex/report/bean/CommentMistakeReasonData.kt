/*
 * Holds nine nullable values, including a nullable list of CommentMistakeReasonStudent entries;
 * none has a default, so every one must be passed.
 */
package com.jalrenex.report.bean

data class CommentMistakeReasonData(
    val classNum: String?,
    val classScoreRate: Double?,
    val errorOverview: String?,
    val hwId: Int?,
    val hwName: String?,
    val questionNum: String?,
    val sheetDetailId: Int?,
    val reportUrl: String?,
    val studentList: List<CommentMistakeReasonStudent>?
)
