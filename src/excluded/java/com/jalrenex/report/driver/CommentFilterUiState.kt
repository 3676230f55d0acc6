package com.jalrenex.report.driver

import com.jalrenex.lib.entity.FilterItemEntityV2

// 评语筛选界面的状态
sealed class CommentFilterUiState {
    //固定基础信息
    data class InfoState(
        val examName: String = "",
        val grade: String = "",
        val time: String = "",
    ) : CommentFilterUiState()

    //内部状态
    data class InternalState(
        val statID: Int = -1,
        val examID: Int = -1,
        val classNum: String = "",
        val subjectID: Int = -1,
    ) : CommentFilterUiState()

    //筛选状态
    data class FilterState(
        val classFilter: FilterItemEntityV2? = null,
        val subjectFilter: FilterItemEntityV2? = null,
    ) : CommentFilterUiState()
}
