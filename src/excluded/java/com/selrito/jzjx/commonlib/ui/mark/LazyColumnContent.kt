/*
 * Fills a lazy column from the current progress list, using index-based key, content-type and row
 * adapters that all share one list snapshot.
 */
package com.selrito.jzjx.commonlib.ui.mark

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressState

internal class LazyColumnContent(
    private val uiState: State<MarkProgressState.ProgressState>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Read once, so the count and every adapter see the same list.
        val progressList = uiState.value.progressList
        lazyColumn.items(
            count = progressList.size,
            key = ItemKey(UidKeySelector, progressList),
            contentType = ItemContentType(EmptyContentTypeKey, progressList),
            itemContent = LazyItemContent(progressList),
        )
    }
}
