/*
 * Describes one table row: its cells plus row-level background, padding, column spans or widths,
 * and three opaque data slots. A row is built directly, through the secondary constructor, or
 * through fastRow, which runs a RowBuilder lambda.
 */
package com.jalrenex.lib.ui.widget.tablev2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import kotlin.random.Random

/**
 * Equality includes uid, so two rows with identical content still compare unequal unless they
 * share a uid, as copy() does.
 */
data class RowCells(
    val uid: Int = Random.nextInt(),// 行唯一标识
    val rowData: Any? = null,
    val rowIntData: Int? = null,
    val rowStringData: String? = null,
    val textAlign: TextAlign = TextAlign.Center,
    val padding: PaddingValues? = null,
    // 整行背景色
    val background: Color = Color.Unspecified,
    val cells: List<CellEntity>,
    // 每列各占比例
    val spans: List<Float>? = null,
    // 每列各自宽度
    val widths: List<Dp>? = null,
) {

    /**
     * The form that names the row's background and column lists as [RowBuilder] does.
     */
    constructor(
        backgroundColor: Color,
        rowSpans: List<Float>?,
        rowWidths: List<Dp>?,
        cells: List<CellEntity>,
    ) : this(background = backgroundColor, cells = cells, spans = rowSpans, widths = rowWidths)

    companion object {
        // Each call uses a new RowBuilder, for example fastRow { add("A"); add(null) } gives a row
        // with cells "A" and "-".
        inline fun fastRow(builder: RowBuilder.() -> Unit): RowCells {
            return RowBuilder().apply(builder).toRowCells()
        }
    }
}
