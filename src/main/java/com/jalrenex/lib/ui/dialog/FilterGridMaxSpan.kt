/*
 * Span function for a lazy grid that always returns a width of maxSpan columns, without reading
 * the scope.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class FilterGridMaxSpan(
    private val maxSpan: Int,
) : (LazyGridItemSpanScope) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan =
        GridItemSpan(maxSpan)

}
