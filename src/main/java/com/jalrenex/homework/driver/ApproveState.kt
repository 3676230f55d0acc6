/*
 * Holds the screen state for approving homework as a sealed family of ten data classes, one per
 * concern: loading and question data, dialogs, answer info, settings, score input and filters.
 * Every property has a default, so each subclass can be built with no arguments as a starting
 * value. Properties are vals, so a change means a new instance, for example via copy. Being
 * sealed, a when over ApproveState can cover every subclass without an else branch.
 */
package com.jalrenex.homework.driver

import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.state.PagingState

sealed class ApproveState {
    /**
     * homeworkID starts at -1 and all four load fields at IDLE; the nullable question fields stay
     * null until set.
     */
    data class InternalState(
        val homeworkID: Int = -1,
        val scoreMode: Int = 0,

        val classNum: String? = null,
        val isObjective: Boolean = true,
        val isLandscape: Boolean = false,
        val currentQuestion: QuestionNumEntity? = null,
        val optionCount: Int? = null,
        val step: Double? = null,

        val loadBaseInfo: LoadingState = LoadingState.IDLE,
        val loadQuestion: LoadingState = LoadingState.IDLE,
        val loadStudent: PagingState = PagingState.IDLE,
        val loadSubmit: LoadingState = LoadingState.IDLE,
    ) : ApproveState()

    /**
     * Each flag is independent and false by default, so nothing here stops two dialogs being
     * marked shown at once.
     */
    data class DialogState(
        val isShowRotate: Boolean = false,
        val isShowExchange: Boolean = false,
        val isShowSetOption: Boolean = false,
        val isShowAnalysis: Boolean = false,
    ) : ApproveState()

    /**
     * optionCount here is a non-null Int starting at 0, unlike the nullable optionCount in
     * InternalState.
     */
    data class OptionDialogState(
        val isShow: Boolean = false,
        val optionCount: Int = 0,
    ) : ApproveState()

    data class RotateDialogState(
        val isShow: Boolean = false,
    ) : ApproveState()

    /**
     * loading is kept apart from isShow, so the two can change independently; the text fields
     * default to empty strings, never null.
     */
    data class AiCommentDialogState(
        val loading: LoadingState = LoadingState.IDLE,

        val isShow: Boolean = false,
        val aiCommentDiv: String = "",
        val studentName: String = "",
    ) : ApproveState()

    /**
     * student may stay null while isShow is true; nothing in the class ties the two together.
     */
    data class ScorePanelDialogState(
        val isShow: Boolean = false,
        val student: StudentEntity? = null,
    ) : ApproveState()

    /**
     * currentPage counts from 1, while totalCount starts at 0.
     */
    data class InfoState(
        val answer: String = "",
        val analysis: String = "",
        val currentPage: Int = 1,
        val totalCount: Int = 0,
    ) : ApproveState()

    /**
     * minAiRate and maxAiRate default to 0.0 and 0.8, with no check that min stays below max.
     */
    data class SettingState(
        val isShow: Boolean = false,
        // The full settings panel over the quick one.
        val isDetail: Boolean = false,

        val isModeNormal: Boolean = true,
        val isShowAnswerArea: Boolean = false,
        val isShowScoreArea: Boolean = false,
        val isCheckRegionAnswer: Boolean = false,
        val isCheckRegionScore: Boolean = false,
        val minAiRate: Float = 0.0F,
        val maxAiRate: Float = 0.8F,
        val standardWithDp: Int = 210,

        val rowCountPortrait: Int = 1,
        val rowCountLandscape: Int = 4,

        val rowCountPortraitFilter: FilterEntityV2? = null,
        val rowCountLandscapeFilter: FilterEntityV2? = null,
        val rowCountFilter: FilterEntityV2? = null,
        val rowCount: FilterItemEntityV2? = null,

        val pageSizeFilter: FilterEntityV2? = null,
        val pageSize: FilterItemEntityV2? = null,
    ) : ApproveState()

    data class InputState(
        val student: StudentEntity? = null,
        val isShowInputMask: Boolean = false,
    ) : ApproveState()

    /**
     * Each filter pairs with its nullable selected item: questionNumFilter with questionNum,
     * statusFilter with status, approvedFilter with approved.
     */
    data class FilterState(
        val isShowQuestionNum: Boolean = false,
        val isShowSpinnerMask: Boolean = false,

        val questionNumFilter: FilterEntityV2? = null,
        val questionNum: FilterItemEntityV2? = null,

        val statusFilter: FilterEntityV2? = null,
        val status: FilterItemEntityV2? = null,

        val approvedFilter: FilterEntityV2? = null,
        val approved: FilterItemEntityV2? = null,
    ) : ApproveState()
}
