/*
 * Reports the table list's current first visible item index, reading it afresh on every call.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.lazy.LazyListState

internal class FirstVisibleIndex(private val tableScrollState: LazyListState) : Function0<Int> {
    override fun invoke(): Int {
        return tableScrollState.firstVisibleItemIndex
    }
}
