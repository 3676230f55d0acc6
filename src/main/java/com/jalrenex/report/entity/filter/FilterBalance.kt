/*
 * Bundles filter definitions with the items picked from them for subject, category, class type,
 * classes and combinations.
 */
package com.jalrenex.report.entity.filter

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * Every filter and single pick is nullable, so null can stand for none; classes and combinations
 * are sets, which allow many picks and drop duplicates.
 */
data class FilterBalance(
    val subjectFilter: FilterEntityV2?,
    val subject: FilterItemEntityV2?,
    val categoryFilter: FilterEntityV2?,
    val category: FilterItemEntityV2?,
    val classTypeFilter: FilterEntityV2?,
    val classType: FilterItemEntityV2?,
    val classFilter: FilterEntityV2?,
    val techClassFilter: FilterEntityV2?,
    val classes: Set<FilterItemEntityV2>,
    val combinationFilter: FilterEntityV2?,
    val combinations: Set<FilterItemEntityV2>
)
