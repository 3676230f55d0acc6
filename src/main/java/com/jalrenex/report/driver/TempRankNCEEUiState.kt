/*
 * Holds three immutable data-class states: InternalState and FilterState carry the same subject,
 * class, combination and student selections, with InternalState adding the exam id (defaulting to
 * -1) and isNewNCEE, and FilterState adding isShowFilter; DialogState defaults to showing the hint
 * and hiding the guide.
 */
package com.jalrenex.report.driver

/**
 * Because the class is sealed, these three are its only subclasses, so a Kotlin when over it can
 * be exhaustive without an else branch.
 */
sealed class TempRankNCEEUiState {
    /**
     * 内部状态
     */
    data class InternalState(
        val isNewNCEE: Boolean = false,
        val examID: Int = -1,
        val subjectID: Int? = null,
        val classID: Int? = null,
        val classNum: String? = null,
        val combinationID: Int? = null,
        val combination: String? = null,
        val stuName: String = "",
        val isMainSubject: Boolean = false
    ) : TempRankNCEEUiState()

    /**
     *  筛选项状态
     */
    data class FilterState(
        val isShowFilter: Boolean = false,
        val subjectID: Int? = null,
        val classID: Int? = null,
        val classNum: String? = null,
        val combinationID: Int? = null,
        val combination: String? = null,
        val stuName: String = "",
        val isMainSubject: Boolean = false
    ) : TempRankNCEEUiState()

    /**
     * 通用弹窗状态
     */
    data class DialogState(
        val isShowHint: Boolean = true,
        val isShowGuide: Boolean = false
    ) : TempRankNCEEUiState()
}
