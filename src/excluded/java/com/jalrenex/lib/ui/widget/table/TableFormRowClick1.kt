/*
 * Throttled row click callback: invoking it forwards the row's data to onRowClick at most once per
 * time milliseconds.
 */
package com.jalrenex.lib.ui.widget.table

import androidx.compose.runtime.MutableState

/** [onRowClick] lambda1。 */
class TableFormRowClick1(
    private val time: Long,
    private val lastClickTimeDelegate: MutableState<Long>,
    private val onRowClick: (TableRowInfo) -> Unit,
    private val tableRow: TableRowEntity,
) : () -> Unit {

    override fun invoke() {
        val currentTime = System.currentTimeMillis()
        // This is the same as now minus last >= time. For example, with time 500 and last 1000, a
        // click at 1400 is ignored and one at 1600 fires.
        if (currentTime - time >= lastClickTimeDelegate.value) {
            onRowClick(tableRow.rowData)
            lastClickTimeDelegate.value = currentTime
        }
    }
}
