/*
 * Holds the detail for one knowledge point; every field is nullable, so callers must check each
 * one before use.
 */
package com.jalrenex.lib.bean.analy

import androidx.annotation.Keep

@Keep
data class ExamKngDetailData(
    /**
     * 该知识点的考试列表
     */
    val examList: List<ExamKngItem>?,
    /**
     * 题目列表的题目数量
     */
    val questionCount: Int?,
    /**
     * 该知识点相关的题目（不包括考试）的节点列表
     */
    val questionTypeList: List<QuestionType>?,
    /**
     * 掌握程度
     */
    val scoreRateAvg: Double?,
    val knowledgeFreq: String?,
)
