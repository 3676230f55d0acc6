/*
 * Holds one answer's scores, answer text and question settings, all nullable.
 */
package com.jalrenex.report.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson fills sheetDetailId from the all-lowercase JSON key sheetdetailid, through SerializedName.
 */
data class HomeworkCommentAnswerData(
    val hwId: Int?,
    @SerializedName("sheetdetailid")
    val sheetDetailId: Int?,
    val scoreMode: Int?,
    val type: Int?,
    val optionCount: Int?,
    val isFillBlank: Int?,
    val totalScore: Double?,
    val studentScore: Double?,
    val studentAnswer: String?
)
