/*
 * Pairs a filter group with its selected option, possibly null.
 */
package com.jalrenex.lib.entity

data class FilterResult(
    val filter: FilterEntityV2,
    val item: FilterItemEntityV2?,
)
