/*
 * Models the comment list screen as a closed set of immutable state variants, which a consumer can
 * handle with an exhaustive when. Each variant is a data class whose fields all have defaults, so
 * it can be built empty and then changed with copy. The homework filter variant pairs each
 * filter's configuration with its selection. The homework list variant keeps only the selections
 * and an enabled flag, so it can be compared or copied without the filter configurations.
 */
package com.jalrenex.report.driver.comment

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

/**
 * Because the class is sealed, every subtype is declared in this file. A when over
 * CommentListUiState needs no else branch, and adding a variant makes existing exhaustive whens
 * fail to compile until they handle it.
 */
sealed class CommentListUiState {


    /**
     * Pairs the indicator filter configuration with its chosen item. Both default to null and the
     * title defaults to an empty string, so a default instance has no filter loaded and nothing
     * selected.
     */
    data class NavigationState(
        /** 页面标题 */
        val title: String = "",
        /** 是否为作业列表 */
        val isHomework: Boolean = false,
        /** 指标筛选器配置 */
        val indicatorFilter: FilterEntityV2? = null,
        /** 当前选中的指标项 */
        val indicator: FilterItemEntityV2? = null,


        ) : CommentListUiState()

    /**
     * 测试列表UI状态
     */
    data class ExamState(
        val keyword: String = "",
    ) : CommentListUiState()

    /**
     * Holds only a keyword, the same shape as ExamState. The two are separate data classes, so
     * their generated equals treats an ExamFilterState and an ExamState with the same keyword as
     * unequal.
     */
    data class ExamFilterState(
        val keyword: String = "",
    ) : CommentListUiState()

    /**
     * 作业列表筛选状态
     */
    data class HomeworkFilterState(
        /** 筛选列表加载状态 */
        val loadingState: LoadingState = LoadingState.IDLE,
        /** 是否显示筛选面板 */
        val isShow: Boolean = false,

        /** 搜索关键词 */
        val keyword: String = "",

        /** 排序类型筛选器配置 */
        val sortTypeFilter: FilterEntityV2? = null,
        /** 当前选中的排序类型 */
        val sortType: FilterItemEntityV2? = null,
        /** 级别筛选器配置 */
        val levelFilter: FilterEntityV2? = null,
        /** 当前选中的级别 */
        val level: FilterItemEntityV2? = null,
        /** 学年筛选器配置 */
        val yearFilter: FilterEntityV2? = null,
        /** 当前选中的学年 */
        val year: FilterItemEntityV2? = null,
        /** 科目筛选器配置 */
        val subjectFilter: FilterEntityV2? = null,
        /** 当前选中的科目 */
        val subject: FilterItemEntityV2? = null,
        /** 班级筛选器配置 */
        val classFilter: FilterEntityV2? = null,
        /** 当前选中的班级列表 */
        val classNums: Set<FilterItemEntityV2> = setOf(),
        /** 时间筛选器配置 */
        val timeFilter: FilterEntityV2? = null,
        /** 当前选中的时间 */
        val time: FilterItemEntityV2? = null,
        /** 验证状态筛选器配置 */
        val verifyFilter: FilterEntityV2? = null,
        /** 当前选中的验证状态 */
        val verify: FilterItemEntityV2? = null,
    ) : CommentListUiState()

    /**
     * 角色筛选状态
     */
    data class RoleFilterState(
        /** 是否显示角色筛选面板 */
        val isShow: Boolean = false,
        /** 角色筛选器配置 */
        val roleFilter: FilterEntityV2? = null,
        /** 当前选中的角色项 */
        val role: FilterItemEntityV2? = null,
        /** 确认角色项 */
        val confirmRole: FilterItemEntityV2? = null,
    ) : CommentListUiState()

    /**
     * 作业列表状态
     */
    data class HomeworkState(
        /** 是否可用 */
        val enabled: Boolean = false,
        /** 搜索关键词 */
        val keyword: String = "",

        /** 当前选中的排序类型 */
        val sortType: FilterItemEntityV2? = null,
        /** 当前选中的级别 */
        val level: FilterItemEntityV2? = null,
        /** 当前选中的学年 */
        val year: FilterItemEntityV2? = null,
        /** 当前选中的科目 */
        val subject: FilterItemEntityV2? = null,
        /** 当前选中的班级列表 */
        val classNums: Set<FilterItemEntityV2> = setOf(),
        /** 当前选中的时间 */
        val time: FilterItemEntityV2? = null,
        /** 当前选中的验证状态 */
        val verify: FilterItemEntityV2? = null,
    ) : CommentListUiState()

    /**
     * 内部页面状态
     */
    data class InternalState(
        /** 加载状态 */
        val loadingState: LoadingState = LoadingState.IDLE,

        val isVacation: Boolean = false,
    ) : CommentListUiState()


}
