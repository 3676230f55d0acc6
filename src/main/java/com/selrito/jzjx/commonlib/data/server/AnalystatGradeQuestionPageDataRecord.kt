/*
 * Holds one question row of a grade analysis page; difficulty and isCorrect are typed Any, so
 * callers must check their runtime type before use.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * The last two properties are vars with defaults, so callers may omit them and change them later;
 * they still count in equals, hashCode and copy.
 */
data class AnalystatGradeQuestionPageDataRecord(
    val ability: String,
    val analyse: String,
    val analysis: String,
    val answer: String,
    val difficulty: Any,
    val examDate: String,
    val examPaperId: Int,
    val examPaperQuestionId: Int,
    val examPaperQuestionOpt1: Int,
    val examPaperQuestionOpt2: Int,
    val examPaperQuestionOpt3: Int,
    val examPaperQuestionOpt4: Int,
    val examPaperQuestionOpt5: Int,
    val isCorrect: Any,
    val knowledgeId: String,
    val question: String,
    val questionId: Int,
    val scoreRate: Double,
    val scoreRateGrade: Double,
    val source: String,

    var isGradeData: Boolean = false,
    var quHeight: Int = 0,
)
