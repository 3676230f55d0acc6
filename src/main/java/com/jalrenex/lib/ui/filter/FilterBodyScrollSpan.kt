/*
 * Adapts a span function that works on items to the index-based form a lazy grid span callback
 * uses, resolving each index through items.
 */
package com.jalrenex.lib.ui.filter

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * 按下标取筛选项的跨度
 */
class FilterBodyScrollSpan(
    private val span: LazyGridItemSpanScope.(Any) -> GridItemSpan,
    private val items: List<Any>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan {
        // The grid's span scope is passed through as the receiver, and an index outside items
        // throws.
        return span.invoke(scope, items[index])
    }
}
