/*
 * Immutable record of one answer with its score; updateTime accepts any non-null value.
 */
package com.jalrenex.lib.bean.qa

data class QualityRecallItem(
    val answer: String,
    val createTime: String,
    val delFlag: String,
    val evaluationId: Int,
    val evaluationQuestionId: Int,
    val id: Int,
    val score: Double,
    val studentId: Int,
    val teacherId: Int,
    val updateTime: Any
)
