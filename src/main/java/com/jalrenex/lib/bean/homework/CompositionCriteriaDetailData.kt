/*
 * Pairs one criteria item label with per-student performance entries, both nullable.
 */
package com.jalrenex.lib.bean.homework

data class CompositionCriteriaDetailData(
    val item: String?,
    val performanceList: List<CompositionCriteriaDetailStudent>?
)
