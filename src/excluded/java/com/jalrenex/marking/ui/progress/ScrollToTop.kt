/*
 * Animates a lazy list back to its first item, index zero.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.lazy.LazyListState

private suspend fun scrollToTop(scrollState: LazyListState) {
    scrollState.animateScrollToItem(0)
}
