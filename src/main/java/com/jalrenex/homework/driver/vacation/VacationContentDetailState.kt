/*
 * Groups five immutable data records under one sealed base, so a `when` over the base can cover
 * every case exhaustively; every field has a default, so any record can be built with no
 * arguments.
 */
package com.jalrenex.homework.driver.vacation

import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2

sealed class VacationContentDetailState {
    /**
     * IDs default to -1 rather than null, so a caller must test for that value to tell an unset
     * ID.
     */
    data class InternalState(
        val groupID: Int = -1,
        val homeworkID: Int = -1,
    ) : VacationContentDetailState()

    /**
     * Both sort fields are nullable, with null standing for no chosen order, and the table stays
     * null until one is supplied.
     */
    data class DetailState(
        val loading: LoadingState = LoadingState.IDLE,
        val homeworkID: Int = -1,
        val recordRateSort: Sort? = null,
        val correctRateSort: Sort? = null,
        val table: TableEntityV2? = null,
    ) : VacationContentDetailState()

    data class ContentState(
        val loading: LoadingState = LoadingState.IDLE,
        val title: String = "",
        val chapterTitle: String = "",
        val startTime: String = "",
        val endTime: String = "",
    ) : VacationContentDetailState()

    data class BindState(
        val loading: LoadingState = LoadingState.IDLE,
        val videoID: Int? = null,
    ) : VacationContentDetailState()

    /**
     * Keeps three separate loading flags, so general loading, upload and MD5 work are tracked
     * independently; each dialog flag has its own target video ID.
     */
    data class VideoState(
        val loading: LoadingState = LoadingState.IDLE,
        val uploadLoading: LoadingState = LoadingState.IDLE,
        val md5Loading: LoadingState = LoadingState.IDLE,
        val videoID: Int? = null,
        val isShowRename: Boolean = false,
        val renameVideoID: Int? = null,
        val inputRename: String = "",
        val isShowDelete: Boolean = false,
        val deleteVideoID: Int? = null,
        val isShowMore: Boolean = false,
    ) : VacationContentDetailState()
}
