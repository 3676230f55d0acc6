/*
 * Suspends while it animates the given lazy list back to its first item, so it must be called from
 * a coroutine.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToFirstItem(
    scrollState: LazyListState
) {
    scrollState.animateScrollToItem(index = 0)
}
