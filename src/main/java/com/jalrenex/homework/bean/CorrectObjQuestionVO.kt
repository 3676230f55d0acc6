/*
 * Holds nullable totals and corrected counts for all and own questions, plus a question order.
 */
package com.jalrenex.homework.bean

data class CorrectObjQuestionVO(
    val allQuestion: Int?,
    val correctedAllQuestions: Int?,
    val correctedOwnQuestions: Int?,
    val ownQuestions: Int?,
    val questionOrder: Int?
)
