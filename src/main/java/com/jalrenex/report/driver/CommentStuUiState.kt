/*
 * Models the states of a student comment screen as one sealed class, so a `when` over
 * CommentStuUiState must handle all three cases. Every field has a default, so any state can be
 * built with no arguments.
 */
package com.jalrenex.report.driver

sealed class CommentStuUiState {
    data class StuState(val stuID: Int = -1, val imgUrl: String? = null): CommentStuUiState()

    /**
     * Here isObjective is a Boolean that defaults to false, while InternalState keeps an Int
     * isObjective that defaults to -1.
     */
    data class InfoState(val answer: String = "", val total: Int = 0, val proportion: Double = 0.0, val isObjective: Boolean = false): CommentStuUiState()

    data class InternalState(
        val item: String = "",
        val statID: Int = -1,
        val examID: Int = -1,
        val examPaperID: Int = -1,
        val classNum: String = "",
        val subjectID: Int = -1,
        val questionNum: String = "",
        val isObjective: Int = -1,
        val statClassID: Int = -1,
        val statSchoolID: Int = -1,
        val isItemScore: Boolean = false,
        val sheetDetailID: Int = -1,
        val markInfoPointID: Int = -1,
    ): CommentStuUiState()
}
