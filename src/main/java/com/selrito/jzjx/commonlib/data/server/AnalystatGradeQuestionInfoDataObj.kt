/*
 * Carries exam and question type lists, a question count, an average score rate and knowledgeFreq
 * as a plain String.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.analy.QuestionType

data class AnalystatGradeQuestionInfoDataObj(
    val examList: List<Exam>,
    val questionCount: Int,
    val questionTypeList: List<QuestionType>,
    val scoreRateAvg: Double,
    val knowledgeFreq: String
)
