/*
 * Models state as a sealed hierarchy of two immutable data classes, so an exhaustive when over
 * PaperLibState must handle both.
 */
package com.jalrenex.paper.driver

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

sealed class PaperLibState {
    /**
     * With every default taken, isShow is false and no filter lists or chosen items are set.
     */
    data class FilterState(
        val isShow: Boolean = false,
        val levelFilter: FilterEntityV2? = null,
        val subjectFilter: FilterEntityV2? = null,
        val level: FilterItemEntityV2? = null,
        val subject: FilterItemEntityV2? = null
    ) : PaperLibState()


    /**
     * Level and subject stay null, and loading stays IDLE, until a copy sets them.
     */
    data class InternalState(
        val level: Int? = null,
        val subject: Int? = null,
        val settingText: String = "",
        val loading: LoadingState = LoadingState.IDLE
    ) : PaperLibState()
}
