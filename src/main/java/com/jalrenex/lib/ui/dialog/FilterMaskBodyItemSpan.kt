/*
 * Adapts a per-item span function to the (scope, index) form that a lazy grid's span lambda takes.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.jalrenex.lib.entity.FilterItemEntityV2

private class FilterMaskBodyItemSpan(
    val span: LazyGridItemSpanScope.(FilterItemEntityV2) -> GridItemSpan,
    val items: List<FilterItemEntityV2>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * The span function runs with the grid's span scope as receiver, so it can read values such as
     * maxLineSpan.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        scope.span(items[index])
}
