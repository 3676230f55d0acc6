package com.selrito.jzjx.commonlib.drive.mark

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

/**
 * Sealed, so every variant is declared in this class and a when over MarkProgressState can be
 * exhaustive without an else branch.
 */
sealed class MarkProgressState {

    // =============== Progress Page State ===============
    data class InfoState(
        val title: String = "",
        val subjectName: String = "",
        val sheetCount: Int = 0,
        val stuCount: Int = 0,
        val progress: Float = 0F,
        val schoolProgress: Double? = null
    ) : MarkProgressState()

    /**
     * Starts in LoadingState.Idle until a load changes it.
     */
    data class DetailState(
        val loadingState: LoadingState = LoadingState.Idle()
    ) : MarkProgressState()

    /**
     * Pairs each option list (statusFilter, schoolFilter) with the chosen item (status, school),
     * and all four default to null.
     */
    data class DetailFilterState(
        val isShow: Boolean = false,
        val statusFilter: FilterEntityV2? = null,
        val status: FilterItemEntityV2? = null,
        val schoolFilter: FilterEntityV2? = null,
        val school: FilterItemEntityV2? = null
    ) : MarkProgressState()

    data class UnionState(
        val loadingState: LoadingState = LoadingState.Idle()
    ) : MarkProgressState()

    /**
     * Same shape as DetailFilterState, with only the status filter and no school pair.
     */
    data class UnionFilterState(
        val isShow: Boolean = false,
        val statusFilter: FilterEntityV2? = null,
        val status: FilterItemEntityV2? = null
    ) : MarkProgressState()

    data class ProgressState(
        val loadingState: LoadingState = LoadingState.Idle()
    ) : MarkProgressState()

    data class DetailInternalState(
        val status: FilterItemEntityV2? = null,
        val school: FilterItemEntityV2? = null
    ) : MarkProgressState()

    /**
     * Unlike DetailInternalState, the school here is a nullable Int ID, not a FilterItemEntityV2.
     */
    data class UnionInternalState(
        val status: FilterItemEntityV2? = null,
        val schoolID: Int? = null
    ) : MarkProgressState()

    /**
     * The three IDs default to -1 rather than null, and both flags default to false.
     */
    data class InternalState(
        val isClassMark: Boolean = false,
        val examID: Int = -1,
        val examPaperID: Int = -1,
        val subjectID: Int = -1,
        val isUnion: Boolean = false
    ) : MarkProgressState()
}
