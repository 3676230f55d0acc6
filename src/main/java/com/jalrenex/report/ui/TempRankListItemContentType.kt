/*
 * Adapts a per-entity content-type function into a per-index one by reading items at that
 * position.
 */
package com.jalrenex.report.ui

import com.jalrenex.report.entity.TempRankExamEntity

class TempRankListItemContentType(private val contentType: (TempRankExamEntity) -> Any?, private val items: List<TempRankExamEntity>)
    : (Int) -> Any?{
    override fun invoke(p: Int): Any? = contentType(items[p])
}
