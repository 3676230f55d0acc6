/*
 * Describes one table row: its cells plus optional payload, background, alignment and cell
 * padding.
 */
package com.jalrenex.lib.ui.widget.table

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import java.io.Serializable
import kotlin.random.Random

/**
 * Omitting uid draws a random Int, so rows with the same content usually compare unequal.
 */
data class TableRowEntity(
    val uid: Int = Random.nextInt(),
    val rowData: Any? = null,
    val background: Color = Color.Unspecified,
    val aliment: Alignment = Alignment.Center,
    val cellPaddings: PaddingValues = PaddingValues(
        horizontal = 4.dp,
        vertical = 8.dp
    ),
    val cells: List<TableCellEntity>
) : Serializable {
    companion object {
        fun empty(): TableRowEntity {
            // Cells is the only required argument, so every other field keeps its default.
            return TableRowEntity(cells = emptyList())
        }
    }
}
