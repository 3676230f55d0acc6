/*
 * Declares the screen's intents; Init bundles the identifiers, the whole flag and the current
 * score, total score and answer strings.
 */
package com.jalrenex.homework.driver

/**
 * Init is the only subtype.
 */
sealed class StuCmtQuestionDetailIntent {

    /**
     * @param questionNum 题号
     */
    data class Init(
        val scoreMode: Int,
        val homeworkID: Int,
        val sheetDetailID: Long,
        val studentID: Int,
        val questionNum: String?,
        val isWhole: Boolean,
        val outCurrentScore: String,
        val outTotalScore: String,
        val outAnswer: String
    ) : StuCmtQuestionDetailIntent()

}
