package com.jalrenex.lib.bean.homework

import com.google.gson.JsonElement

/**
 * 评分标准
 * [answerText] 答案
 * [score] 分数
 *
 * [title] 标题
 * [weight] 权重
 */
data class CompositeAnswerStatisticScoringCriteria(
    val answerText: Any?,
    val classScoreRate: Double?,
    val gradeScoreRate: Double?,
    val originalSheetScore: Double?,
    val score: Double?,
    val studentCompositionMap: JsonElement?,
    val studentScore: Double?,
    val studentScoreRate: Double?,
    val title: String?,
    val studentOptionList: List<CompositeAnswerStatisticStudent?>?,
    val homeworkSheetUrl: String?,
    val hwRecordStudentId: Any?,
    val studentTitleScore: Any?,
    val titleId: Int?,
    val weight: Double?
)
