/*
 * Suspending action that jumps the list to the given item without animation.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import androidx.compose.foundation.lazy.LazyListState

class ScrollToStudentItem(
    private val listState: LazyListState,
    private val index: Int
) {
    suspend operator fun invoke() {
        listState.scrollToItem(index)
    }
}
