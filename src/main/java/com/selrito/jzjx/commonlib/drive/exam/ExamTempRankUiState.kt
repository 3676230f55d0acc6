package com.selrito.jzjx.commonlib.drive.exam

import com.jalrenex.lib.state.LoadingState

/**
 * Screen state for the temp rank page; defaults stand for nothing loaded yet, with examID -1
 * before any Init and null text fields.
 */
sealed class ExamTempRankUiState {

    /**
     * 基本内容
     * @param loadingState 加载状态
     * @param examID 考试id
     * @param isShowFilter 是否展示筛选窗口
     * @param keywords 关键字
     * @param classNum 班级人数
     * @param subjectID 科目id
     * @param subjectName 科目名
     * */
    data class InfoState(
        val loadingState: LoadingState = LoadingState.Idle(),
        val examID: Int = -1,
        val isShowFilter: Boolean = false,
        val keywords: String? = null,
        val classNum: String? = null,
        val subjectID: Int? = null,
        val subjectName: String? = null,
    ) : ExamTempRankUiState()

}
