/*
 * Holds one question's analysis, reference answer and scores, plus the sheet ids and the link to
 * the student's answer.
 */
package com.jalrenex.homework.bean.comment

/**
 * Both scores are Double, so fractional values such as 2.5 fit.
 */
data class StuCmtQuestionDetailData(val analysis: String?,
                               val answer: String?,
                               val fullScore:Double?,
                                val sheetDetailId:Long?,
                               val sheetUuid:String?,
                                val studentAnswerUrl:String?,
                                val studentScore:Double?)
