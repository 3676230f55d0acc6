/*
 * Holds per-class figures for one questionNum and sheetDetailId; every field is nullable, so
 * readers must handle null.
 */
package com.jalrenex.homework.bean.approve

data class ApproveClassQuestionData(
        val classNum: String?,
        val confidence: Double?,
        val questionNum: String?,
        val scoreRate: Double?,
        val selectType: Int?,
        val sheetDetailId: Int?,
        val type: Int?,
        val verifyRate: Double?
)
