/*
 * Models the paper list screen's state as a sealed hierarchy of two immutable data classes. Both
 * carry paper type, category and subcategory selections of the same item type.
 */
package com.selrito.jzjx.commonlib.drive.hwk

import com.jalrenex.lib.bean.resources.IHwkQuParam
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.PagingState

/**
 * Being sealed, this class lets a when expression cover every case with just InternalState and
 * FilterState.
 */
sealed class PaperListUiState {

    /**
     * Every field has a default: paperPage and paperID start at -1, paperState at IDLE, paperList
     * empty.
     */
    data class InternalState(
        val title: String = "",
        val mode: Int = 0,
        val levelID: Int? = null,
        val subjectID: Int? = null,
        val paperType: FilterItemEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val subCategory: FilterItemEntityV2? = null,
        val isLoadingView: Boolean = false,
        val paperState: PagingState = PagingState.IDLE,
        val paperPage: Int = -1,
        val paperList: List<PaperListEntity> = listOf(),
        val hwkParam: IHwkQuParam? = null,
        val isClip: Boolean = false,
        val paperID: Int = -1,
        val isHomework: Boolean = false
    ) : PaperListUiState()

    /**
     * Each filter level pairs a filter entity with the item picked from it.
     */
    data class FilterState(
        val isShow: Boolean = false,
        val paperTypeFilter: FilterEntityV2? = null,
        val paperType: FilterItemEntityV2? = null,
        val categoryFilter: FilterEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val subCategoryFilter: FilterEntityV2? = null,
        val subCategory: FilterItemEntityV2? = null
    ) : PaperListUiState()
}
