/*
 * Holds one knowledge point's score statistics for an exam paper, with read-only values and
 * mutable selection flags; Serializable lets instances be passed whole.
 */
package com.selrito.jzjx.commonlib.data.server

import java.io.Serializable

/**
 * Chapter fields are typed Any, so readers must cast them.
 */
data class AnalystatGradeknowledgeDataRecord(
    val chapterName: Any,
    val chapterNumber: Any,
    val chapterRateAvg: Any,
    val countFail: Any,
    val examPaperId: String,
    val frequency: Int,
    val knowledgeFreq: String,
    val knowledgeId: String,
    val knowledgeName: String,
    val scoreRateAvg: Double,
    val scoreRateLast27: Double,
    val scoreRateTop27: Double,
    var isCollegeRate: Boolean = false,
    var isDisplayCheckBox: Boolean = false,
    var isSelected: Boolean = false,
    var selectedCount: Int = 0,
) : Serializable
