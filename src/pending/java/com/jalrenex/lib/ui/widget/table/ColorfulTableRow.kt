package com.jalrenex.lib.ui.widget.table

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import java.io.Serializable

import kotlin.random.Random

/**
 * uid defaults to a fresh random number and takes part in equals, so two rows built with identical
 * content but no explicit uid compare unequal.
 */
data class ColorfulTableRow(
    val uid: Int = Random.nextInt(),
    val data: Any? = null,
    val background: Color = Color.Unspecified,
    val aliment: Alignment = Alignment.Center,
    val cellPaddings: PaddingValues = PaddingValues(horizontal = 4.dp, vertical = 8.dp),
    val cellList: List<ColorfulCellEntity>
) : Serializable {

    /**
     * Gives a row with no cells, with every other field left at its default.
     */
    companion object {
        fun empty(): TableRowEntity {
            return TableRowEntity(cells = emptyList())
        }
    }
}
