package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.lazy.LazyListState

/**
 * Suspends until the list has animated back to its first item, so it must be called from a
 * coroutine.
 */
internal suspend fun scrollToTop(state: LazyListState) {
  state.animateScrollToItem(0)
}
