/*
 * Holds per-class figures for one hwId; every field may be null except showScoreRate.
 */
package com.jalrenex.homework.bean.approve

data class ApproveClassData(
        val classNum: String?,
        val confidence: Double?,
        val hwId: Int?,
        val scoreRate: Double?,
        val submitNum: Int?,
        val totalNum: Int?,
        val verifyRate: Double?,
        val showScoreRate: Int
)
