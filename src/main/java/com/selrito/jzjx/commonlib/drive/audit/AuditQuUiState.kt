/*
 * Holds one immutable snapshot of the per-question audit screen. It covers the paper and question
 * position, dialog visibility, previous and next flags, the current declared item with its
 * observed items, and three loading states. Every field is val, so a change means building a new
 * instance, for example with copy.
 */
package com.selrito.jzjx.commonlib.drive.audit

import com.jalrenex.lib.state.LoadingState

/**
 * Ids, index and count default to -1 and the title to empty before real values arrive; the
 * origin-load, observed-load and submit LoadingState each start Idle and change separately.
 */
data class AuditQuUiState(
    /**
     * 试卷ID
     */
    val paperID: Int = -1,
    /**
     * 是否超时
     */
    val isOverdue: Boolean = false,
    /**
     * 当前题目的下标
     */
    val currentQuIndex: Int = -1,
    /**
     * 题目总数
     */
    val totalQuSize: Int = -1,
    /**
     * 巡检项的标题
     */
    val quIndexTitle: String = "",
    /**
     * 当前观测项的id
     */
    val currentSubmitQuID: Int = -1,
    /**
     * 是否显示文本输入框
     */
    val isShowTextDialog: Boolean = false,
    /**
     * 是否显示数字输入框
     */
    val isShowRecordDialog: Boolean = false,
    /**
     * 是否能 上一题
     */
    val enablePrevious: Boolean = false,
    /**
     * 是否能 下一题
     */
    val enableNext: Boolean = false,
    /**
     * 申报项
     */
    val currentOriginQu: AuditOriginQuEntity? = null,
    /**
     * 观测项
     */
    val currentVarietalQuList: List<AuditVarietalQuEntity> = emptyList(),
    /**
     * 申报项的加载状态
     */
    val loadingOriginState: LoadingState = LoadingState.Idle(),
    /**
     * 观测项的加载状态
     */
    val loadingVarietalState: LoadingState = LoadingState.Idle(),
    /**
     * 答案提交的状态
     */
    val loadingSubmitState: LoadingState = LoadingState.Idle()
)
