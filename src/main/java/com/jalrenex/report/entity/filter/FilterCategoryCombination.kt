/*
 * Pairs nullable category and combination filters with one nullable selected item from each.
 */
package com.jalrenex.report.entity.filter

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2

data class FilterCategoryCombination(
    val categoryFilter: FilterEntityV2?,
    val combinationFilter: FilterEntityV2?,
    val category: FilterItemEntityV2?,
    val combination: FilterItemEntityV2?
)
