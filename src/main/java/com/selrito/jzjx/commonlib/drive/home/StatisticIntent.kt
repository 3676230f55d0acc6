/*
 * Closed set of actions a screen can send: typing and confirming a search, picking and confirming
 * a filter, and showing or hiding two filter popups, matched exhaustively by `when`.
 */
package com.selrito.jzjx.commonlib.drive.home

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class StatisticIntent {
    data class InputKeywords(val keywords: String) : StatisticIntent()
    /**
     * Carries no text, so the keywords sent earlier through InputKeywords are what gets searched.
     */
    data object ConfirmSearch : StatisticIntent()

    data object Init : StatisticIntent() // 初始化
    data class SelectFilter(val item: FilterItemEntityV2?) : StatisticIntent() // 选中筛选项
    data object ConfirmFilter : StatisticIntent() // 确认选中筛选项

    data class ShowFilter(val isShow: Boolean) : StatisticIntent() // 控制筛选弹窗
    data class ShowRoleFilter(val isShow: Boolean) : StatisticIntent() // 控制角色筛选弹窗
}
