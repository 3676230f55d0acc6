/*
 * Describes a table as its rows, a list of float spans and optional column widths.
 */
package com.jalrenex.lib.ui.widget.table

import androidx.compose.ui.unit.Dp
import java.io.Serializable

data class TableEntity(
    val rows: List<TableRowEntity>,
    val spans: List<Float>,
    val widths: List<Dp> = emptyList()
) : Serializable {
    /**
     * The table counts as empty if either list is empty, and isNotEmpty is the exact negation.
     */
    val isEmpty: Boolean
        get() = rows.isEmpty() || spans.isEmpty()

    val isNotEmpty: Boolean
        get() = rows.isNotEmpty() && spans.isNotEmpty()

    companion object {
        fun empty(): TableEntity {
            return TableEntity(emptyList(), emptyList())
        }
    }
}
