/*
 * Adapts a span function over a possibly null item into the grid's (scope, index) form by calling
 * span on that scope with items[index].
 */
package com.jalrenex.homework.ui.approve.workshop

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * ItemSpan适配器
 */
class WorkshopItemSpan<T : Any>(
    private val span: LazyGridItemSpanScope.(T?) -> GridItemSpan,
    private val items: List<T?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return scope.span(items[index])
    }
}
