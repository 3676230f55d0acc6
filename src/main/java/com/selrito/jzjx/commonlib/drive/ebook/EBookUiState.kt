/*
 * Two ebook screen states: FilterState keeps the filter's visibility, its level, subject and
 * edition options, and the chosen item for each; InternalState keeps those three choices as Int
 * plus two loading flags.
 */
package com.selrito.jzjx.commonlib.drive.ebook

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class EBookUiState {
    /**
     * With all defaults, the filter is hidden and nothing is offered or selected.
     */
    data class FilterState(
        val isShow: Boolean = false,
        // 过滤条件
        val levelFilter: FilterEntityV2? = null,
        val subjectFilter: FilterEntityV2? = null,
        val editionFilter: FilterEntityV2? = null,
        // 已选过滤项
        val level: FilterItemEntityV2? = null,
        val subject: FilterItemEntityV2? = null,
        val edition: FilterItemEntityV2? = null,
    ) : EBookUiState()

    /**
     * A default InternalState() has no choices and nothing loading.
     */
    data class InternalState(
        val level: Int? = null,
        val subject: Int? = null,
        val edition: Int? = null,
        val isLoadingFilter: Boolean = false,
        val isLoadingBooks: Boolean = false,
    ) : EBookUiState()
}
