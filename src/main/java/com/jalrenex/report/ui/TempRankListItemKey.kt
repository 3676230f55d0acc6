/*
 * Turns a per-entity key function into a per-index one; an index outside items throws.
 */
package com.jalrenex.report.ui

import com.jalrenex.report.entity.TempRankExamEntity

class TempRankListItemKey(private val key: (TempRankExamEntity) -> Any?, private val items: List<TempRankExamEntity>)
    : (Int) -> Any?{
    override fun invoke(p: Int): Any? = key(items[p])
}
