/*
 * Turns a span function that takes an element into the index-based span lambda of a lazy grid.
 * Each call looks up items[index] and passes the scope through unchanged.
 */
package com.jalrenex.lib.ui.filter

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * GridItemSpan lambda 适配类
 */
class GridItemSpanLambda<T>(
    private val span: (LazyGridItemSpanScope, T) -> GridItemSpan,
    private val items: List<T>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span.invoke(scope, items[index])
    }
}
