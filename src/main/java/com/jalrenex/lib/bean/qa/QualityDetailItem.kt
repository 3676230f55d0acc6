/*
 * Immutable holder for one question record; compared by value as a data class, and updateTime
 * accepts any non-null value.
 */
package com.jalrenex.lib.bean.qa

data class QualityDetailItem(
    val answerAndScore: String,
    val createTime: String,
    val delFlag: String,
    val evaluationId: Int,
    val evaluationQuestionOrder: String,
    val id: Int,
    val optionCount: Int,
    val questionContent: String,
    val questionDirection: String,
    val type: Int,
    val updateTime: Any
)
