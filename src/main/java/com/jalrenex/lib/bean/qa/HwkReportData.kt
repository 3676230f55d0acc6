/*
 * Carries one report's scores, class statistics and question sections, and any of its fields may
 * be null.
 */
package com.jalrenex.lib.bean.qa

data class HwkReportData(
    val classAvgScore: Double?,
    val classHighScore: Double?,
    val questionDetails: List<HwkReportQu>?,
    val score: Double?,
    val scoreRate: String?,
    val submitTime: String?,
    val title: String?,
    val totalScore: Double?
)
