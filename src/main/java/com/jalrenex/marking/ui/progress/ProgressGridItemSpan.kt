/*
 * Adapts a per-item span function to the lazy grid's index-based span callback. It passes the span
 * scope through unchanged and looks each index up in items.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.jalrenex.marking.entity.ProgressDetailEntity

class ProgressGridItemSpan(
    val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    val items: List<ProgressDetailEntity>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
