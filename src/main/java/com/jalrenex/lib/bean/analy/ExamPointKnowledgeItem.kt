/*
 * Holds one knowledge point's exam statistics as fixed values, plus mutable selection and display
 * state; being Serializable, it can be passed whole.
 */
package com.jalrenex.lib.bean.analy

import java.io.Serializable

/**
 * Callers must check the runtime type of the four Any? fields before use.
 */
data class ExamPointKnowledgeItem(
    val chapterName: Any?,
    val chapterNumber: Any?,
    val chapterRateAvg: Any?,
    val countFail: Any?,
    val examPaperId: String?,
    val frequency: Int?,
    val knowledgeFreq: String?,
    val knowledgeId: String?,
    val knowledgeName: String?,
    val scoreRateAvg: Double?,
    val scoreRateLast27: Double?,
    val scoreRateTop27: Double?,

    var isCollegeRate: Boolean = false,
    var isDisplayCheckBox: Boolean = false,
    var isSelected: Boolean = false,//是否选中该条
    var selectedCount: Int = 0//关联试题选中数量
): Serializable
