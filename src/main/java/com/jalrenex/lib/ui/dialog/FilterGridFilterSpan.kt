/*
 * Span function for a lazy grid that gives the held filter a width of its spanCount columns,
 * without reading the scope.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.jalrenex.lib.entity.FilterEntity

internal class FilterGridFilterSpan(
    private val filter: FilterEntity,
) : (LazyGridItemSpanScope) -> GridItemSpan {

    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan =
        GridItemSpan(filter.spanCount)

}
