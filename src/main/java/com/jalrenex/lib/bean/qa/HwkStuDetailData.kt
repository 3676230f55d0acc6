/*
 * Immutable summary holding title, question count, total score, type and a per-type question count
 * list.
 */
package com.jalrenex.lib.bean.qa

data class HwkStuDetailData(
    val questionNum: Int,
    val questionTypeAndNumList: List<QuestionTypeAndNum>,
    val title: String,
    val totalScore: Double,
    val type: Int
)
