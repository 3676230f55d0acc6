/*
 * Adapts an entry-based span function to the shape of a lazy grid's per-index span lambda: the
 * index selects the list entry, and the span scope passes through unchanged.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.selrito.jzjx.commonlib.drive.mark.MarkingPanelEntity

class DownPanelItemSpan(
    private val span: (LazyGridItemSpanScope, MarkingPanelEntity) -> GridItemSpan,
    private val items: List<MarkingPanelEntity>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
