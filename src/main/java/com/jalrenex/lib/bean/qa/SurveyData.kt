/*
 * Holds a nullable list of SurveyItem records beside nullable counters current, pages, size and
 * total.
 */
package com.jalrenex.lib.bean.qa

data class SurveyData(
    val current: Int?,
    val hitCount: Boolean?,
    val pages: Int?,
    val records: List<SurveyItem>?,
    val searchCount: Boolean?,
    val size: Int?,
    val total: Int?
)
