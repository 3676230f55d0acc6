/*
 * Immutable holders for a report screen's UI state: permission flags with a loading status, tab
 * indicator layout, header name and time, school version and selection, and school filter
 * visibility. Every field has a default, so a holder can start empty and be changed field by field
 * with copy().
 */
package com.jalrenex.report.driver.report

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.FuncEntity
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.SchoolVersion
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache

sealed class TchReportUiState {

    data class PermissionState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val level: Level? = null,
        val isDisplayRank: Boolean = false,
        val isShowUnionReport: Boolean = false,
        val isShowSchoolReport: Boolean = false,
        val isShowResearchReport: Boolean = false,
        val isShowClassReport: Boolean = false,
        val isShowCommentReport: Boolean = false,
        val isShowCourseReport: Boolean = false,
        val isShowStuReport: Boolean = false,
    )

    /**
     * indicatorOffset and indicatorSize start as Unspecified until real values are set.
     * currentIndex 0 only names a tab once tabList is non-empty.
     */
    data class IndicatorState(
        val tabList: List<FuncEntity> = listOf(),
        val currentIndex: Int = 0,
        val indicatorOffset: Offset = Offset.Unspecified,
        val indicatorSize: Size = Size.Unspecified,
        val isShowHint: Boolean = false,
        val isHingEnabled: Boolean = true,
    ) : TchReportUiState()

    data class InfoState(
        val name: String = "",
        val time: String = "",
    ) : TchReportUiState()

    /**
     * The version default reads ProfileCache.schoolVersion each time an instance is built without
     * that argument, not once for the class.
     */
    data class InternalState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val version: SchoolVersion = ProfileCache.schoolVersion,
        val school: FilterItemEntityV2? = null,
        val isSingleSchool: Boolean = false,
    ) : TchReportUiState()

    /**
     * Nothing ties isShow to schoolFilter, so the filter can be marked shown while schoolFilter is
     * still null.
     */
    data class SchoolFilterState(
        val isShow: Boolean = false,
        val schoolFilter: FilterEntityV2? = null,
        val school: FilterItemEntityV2? = null,
    ): TchReportUiState()

}
