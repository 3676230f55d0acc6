/*
 * Holds the state of a report screen as three separate subtypes of one sealed class: internal exam
 * and server data, chart display settings, and filter selections. Each subtype is an immutable
 * data class, so changed state is built with copy rather than by mutation. Unset IDs default to
 * -1, text and filters default to empty, server beans default to null, and loading starts as Idle.
 */
package com.selrito.jzjx.commonlib.drive.report

import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.state.LoadingState
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTempScoreRateBeanV2

/**
 * Being sealed, a when over these subtypes can be exhaustive; InternalState is internal, so code
 * outside this module cannot construct or match it.
 */
sealed class ReportTempUiState {

    /**
     * 内部状态
     */
    internal data class InternalState(

        val loadingState: LoadingState = LoadingState.Idle(),

        val isStat: Boolean = true,
        // 统计ID
        val statID: Int = -1,
        // 考试ID
        val examID: Int = -1,
        // 考试名称
        val examName: String = "",
        // 考试时间
        val examTime: String = "",
        val grade: String = "",

        // 服务器数据
        val sourceBeanV2: ReportTempScoreRateBeanV2? = null,
        val sourceBean: ReportSubjectClsScoreRateBean? = null

    ) : ReportTempUiState()

    /**
     * UI chart
     */
    data class ChartState(
        val isTableMode: Boolean = true,
        val chartOptions: AAOptions? = null
    ) : ReportTempUiState()

    /**
     * UI filter
     */
    data class FilterState(
        val loadingState: LoadingState = LoadingState.Idle(),

        val reportTime: String = "",
        val subjectID: Int = -1,
        val subjectName: String = "",
        val classNum: String = "",

        val isShowClassFilter: Boolean = false,
        val isShowSubjectFilter: Boolean = false,

        val classFilter: FilterEntity = FilterEntity.empty(),
        val subjectFilter: FilterEntity = FilterEntity.empty()

    ) : ReportTempUiState()
}
