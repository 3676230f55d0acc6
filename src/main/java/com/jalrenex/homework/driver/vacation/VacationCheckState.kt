package com.jalrenex.homework.driver.vacation

import com.jalrenex.lib.state.LoadingState

/**
 * @description 放假检查的状态机
 */
sealed class VacationCheckState {

    /**
     * 内部的状态
     * @property loading LoadingState
     * @property homeworkID Int 作业的ID
     */
    data class InternalState(
        val loading: LoadingState = LoadingState.IDLE,
        val homeworkID: Int = -1,
        val isSingleMode: Boolean = false,
        val defQuestionNum: String = "",
        val singleTitle: String = "",
        val isShowConfirm: Boolean = false
    ) : VacationCheckState()

    /**
     * 提问的状态
     * @property isEnableSubmit Boolean 是否允许提交
     * @property isEnabledPrevious Boolean
     * @property isEnabledNext Boolean
     */
    data class QuestionState(
        val loading: LoadingState = LoadingState.IDLE,
        val isEnableSubmit: Boolean = false,
        val isEnabledPrevious: Boolean = true,
        val isEnabledNext: Boolean = true
    ) : VacationCheckState()

}
