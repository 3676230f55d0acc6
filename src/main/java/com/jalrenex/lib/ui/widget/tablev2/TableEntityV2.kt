/*
 * Pairs a table's rows with its table-level config. empty() gives no rows and empty spans and
 * widths. The emptiness checks look only at rows, so config never affects them.
 */
package com.jalrenex.lib.ui.widget.tablev2

// ════════════════════════════════════════════════════════════════════════════
// TableEntityV2 — 表格数据入口
// ════════════════════════════════════════════════════════════════════════════

data class TableEntityV2(
    val rows: List<RowCells>,
    val config: TableConfig,
) {
    companion object {
        fun empty(): TableEntityV2 {
            return TableEntityV2(listOf(), TableConfig(listOf(), listOf()))
        }
    }
}

fun TableEntityV2?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

fun TableEntityV2.isEmpty(): Boolean = rows.isEmpty()
