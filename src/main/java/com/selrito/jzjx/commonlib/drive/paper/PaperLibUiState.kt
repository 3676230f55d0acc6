/*
 * Two immutable states share one sealed type, so a `when` over them can be exhaustive. Every field
 * has a default, so either state can be built empty.
 */
package com.selrito.jzjx.commonlib.drive.paper

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class PaperLibUiState {
    data class InternalState(
        val levelID: Int? = null,
        val subjectID: Int? = null,
        val settingsText: String = "",
        val isLoadingFilter: Boolean = false
    ) : PaperLibUiState()

    /**
     * Holds the option lists (`levelFilter`, `subjectFilter`) apart from the chosen items
     * (`level`, `subject`). All four stay null until set.
     */
    data class FilterState(
        val isShow: Boolean = false,
        val levelFilter: FilterEntityV2? = null,
        val subjectFilter: FilterEntityV2? = null,
        val level: FilterItemEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
    ) : PaperLibUiState()
}
