/*
 * Describes screen state as four independent immutable variants of one sealed type, each with
 * defaults so an empty constructor gives a hidden, unselected state. Filter variants pair an
 * option list with the item picked from it, both null by default. Every field is val, so a change
 * needs a new instance, for example via copy.
 */
package com.selrito.jzjx.commonlib.drive.hwk

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache

/**
 * Sealed, so a when over these variants can be exhaustive without an else branch.
 */
sealed class AssignQuUiState {

    data class ListState(
        val loadingState: LoadingState = LoadingState.IDLE
    ) : AssignQuUiState()

    /**
     * The three visibility flags start false; each filter has an option list and a selected item.
     */
    data class FilterState(
        val isShowQuestionTypeFilter: Boolean = false,
        val isShowDifficultyFilter: Boolean = false,
        val isShowYearFilter: Boolean = false,
        val questionTypeFilter: FilterEntityV2? = null,
        val questionType: FilterItemEntityV2? = null,
        val difficultyFilter: FilterEntityV2? = null,
        val difficulty: FilterItemEntityV2? = null,
        val yearFilter: FilterEntityV2? = null,
        val year: FilterItemEntityV2? = null
    ) : AssignQuUiState()

    /**
     * When isJyeoo is omitted, its default calls ProfileCache.isJyeooPermission() on each
     * construction, reading the cache at that moment; region has no option list.
     */
    data class MoreFilterState(
        val isShowMore: Boolean = false,
        val isShowRegion: Boolean = false,
        val isJyeoo: Boolean = ProfileCache.isJyeooPermission(),
        val questionCategoryFilter: FilterEntityV2? = null,
        val questionCategory: FilterItemEntityV2? = null,
        val sourceFilter: FilterEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val countryFilter: FilterEntityV2? = null,
        val country: FilterItemEntityV2? = null,
        val provinceFilter: FilterEntityV2? = null,
        val province: FilterItemEntityV2? = null,
        val cityFilter: FilterEntityV2? = null,
        val city: FilterItemEntityV2? = null,
        val region: FilterItemEntityV2? = null
    ) : AssignQuUiState()

    /**
     * Keeps level and subject IDs, both -1 unless supplied, and only selected items, without
     * option lists.
     */
    data class InternalState(
        val levelID: Int = -1,
        val subjectID: Int = -1,
        val questionType: FilterItemEntityV2? = null,
        val difficulty: FilterItemEntityV2? = null,
        val year: FilterItemEntityV2? = null,
        val category: FilterItemEntityV2? = null,
        val source: FilterItemEntityV2? = null,
        val region: FilterItemEntityV2? = null,
    ) : AssignQuUiState()
}
