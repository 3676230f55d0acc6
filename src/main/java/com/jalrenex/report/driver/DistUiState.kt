/*
 * Three immutable holders share one sealed parent, so a when over DistUiState is exhaustive
 * without else; every field has a default, letting each holder be built empty and updated with
 * copy.
 */
package com.jalrenex.report.driver

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState

sealed class DistUiState {

    data class InfoState(
        val loadingState: LoadingState = LoadingState.IDLE,
        val title: String = "",
        val keywords: String = "",
    ) : DistUiState()

    data class FilterState(
        val isShow: Boolean = false,
        val classFilter: FilterEntityV2? = null,
        val cls: FilterItemEntityV2? = null,
    ) : DistUiState()

    /**
     * Most Int fields default to -1 but schoolID and classType default to null, so readers test
     * two kinds of empty value.
     */
    data class InternalState(
        val examMode: Int = ExamModeDef.MODE_NORMAL,
        val isDisplayRank: Boolean = false,
        val distMode: Int = -1,
        val statID: Int = -1,
        val examID: Int = -1,
        val schoolID: Int? = null,
        val classNum: String = "",
        val subjectID: Int = -1,
        val source: Int = -1,
        val isOri: Boolean = true,
        val categoryID: Int = -1,
        val combination: Int = -1,
        val rank: Int = -1,
        val keywords: String = "",
        val classType: Int? = null,
    ) : DistUiState()
}
