/*
 * Holds the two immutable state shapes for a statistics screen's filters: one pairs each filter's
 * option set with its chosen item for display, the other keeps the chosen values as plain integers
 * beside two flags. Both are data classes, so changes go through copy, and every field starts as
 * null or false, with loading idle.
 */
package com.selrito.jzjx.commonlib.drive.home

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

/**
 * Being sealed, a when over StatisticUiState is exhaustive with just the FilterState and
 * InternalState branches, and no other subtype can appear outside this file.
 */
sealed class StatisticUiState {
    /** 筛选状态 */
    data class FilterState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val keywords: String? = null,
        val isShow: Boolean = false,
        val isShowRole: Boolean = false,
        val levelFilter: FilterEntityV2? = null,
        val yearFilter: FilterEntityV2? = null,
        val modeFilter: FilterEntityV2? = null,
        val typeFilter: FilterEntityV2? = null,
        val subjectFilter: FilterEntityV2? = null,
        val roleFilter: FilterEntityV2? = null,
        val level: FilterItemEntityV2? = null,
        val year: FilterItemEntityV2? = null,
        val mode: FilterItemEntityV2? = null,
        val type: FilterItemEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val role: FilterItemEntityV2? = null,
    ) : StatisticUiState()

    /** 内部状态 */
    data class InternalState(
        /** 是否显示角色筛选 */
        val isShowRoleFilter: Boolean = false,
        /** 是否启用 */
        val enabled: Boolean = false,
        val keywords: String? = null,
        /** 等级 */
        val level: Int? = null,
        /** 年份 */
        val year: Int? = null,
        /** 模式 */
        val mode: Int? = null,
        /** 类型 */
        val type: Int? = null,
        /** 科目 */
        val subject: Int? = null,
        /** 角色 */
        val role: Int? = null,
    ) : StatisticUiState()
}
