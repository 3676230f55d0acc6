/*
 * Collects the cells of one table row in the order they are added, along with row-level settings,
 * and packs them into a RowCells through toRowCells. Each cell is one of three kinds: a plain
 * value shown as text, an AnnotatedString, or a composable block. Row settings are mutable vars
 * that can be assigned directly or through the setter functions. Nothing is built until toRowCells
 * is called, usually by RowCells.fastRow once the lambda has run.
 */
package com.jalrenex.lib.ui.widget.tablev2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontTitleColor

// 一行数据的建造器，配合 RowCells.fastRow { } 使用：add(text) / add(AnnotatedString) / addCompose { }
class RowBuilder {
    /**
     * Opaque per-row payload with no type restriction; it is passed to RowCells unchanged and
     * never read here.
     */
    var rowData: Any? = null
    var rowIntData: Int? = null
    var rowStringData: String? = null
    var rowPaddingValues: PaddingValues? = null
    var rowBackground: Color = Color.Unspecified// 整行背景色
    /**
     * Relative share of each column for this row; null leaves the choice to whoever reads
     * RowCells.
     */
    var rowSpans: List<Float>? = null
    var rowWidths: List<Dp>? = null

    // The setter forms that the row lambdas call.
    @JvmName("rowData") fun setRowData(data: Any?) { rowData = data }
    @JvmName("rowIntData") fun setRowIntData(data: Int?) { rowIntData = data }
    @JvmName("rowStringData") fun setRowStringData(data: String?) { rowStringData = data }
    @JvmName("rowPaddingValues") fun setRowPaddingValues(padding: PaddingValues?) { rowPaddingValues = padding }
    @JvmName("rowBackground") fun setRowBackground(color: Color) { rowBackground = color }
    @JvmName("rowSpans") fun setRowSpans(spans: List<Float>?) { rowSpans = spans }
    @JvmName("rowWidths") fun setRowWidths(widths: List<Dp>?) { rowWidths = widths }

    /**
     * Cells in call order; the first add becomes the first column.
     */
    private val contentList = mutableListOf<CellEntity>()

    /**
     * Returns the builder through apply so calls can be chained. Null content shows nullLabel, so
     * add(null) shows "-" and add(3.5) shows "3.5".
     */
    fun add(
        content: Any?,
        nullLabel: String = "-",
        background: Color = Color.Unspecified,
        cellData: Any? = null,
        icon: Int? = null,
        iconEnd: Int? = null,
        textAlign: TextAlign = TextAlign.Center,
        fontStyle: TextStyle = TextStyle(color = fontTitleColor, fontSize = 12.sp),
        overflow: TextOverflow = TextOverflow.Clip,
        resourceId: Int? = null,
        onclick: Any? = null,
    ) = apply {
        // The legacy arguments act only as fallbacks: onclick becomes cellData only when cellData
        // is null, and resourceId becomes iconEnd only when iconEnd is null.
        contentList.add(
            CellEntity.Cell(
                text = (content?.toString() ?: nullLabel),
                background = background,
                fontStyle = fontStyle,
                textAlign = textAlign,
                overflow = overflow,
                cellData = cellData ?: onclick,
                icon = icon,
                iconEnd = iconEnd ?: resourceId
            )
        )
    }

    /**
     * Unlike the text overload, this one returns Unit and cannot be chained, has no null label and
     * takes no overflow argument.
     */
    fun add(
        content: AnnotatedString,
        background: Color = Color.Unspecified,
        cellData: Any? = null,
        icon: Int? = null,
        iconEnd: Int? = null,
        textAlign: TextAlign = TextAlign.Center,
        fontStyle: TextStyle = TextStyle(color = fontTitleColor, fontSize = 12.sp),
    ) {
        contentList.add(
            CellEntity.ColorfulCell(
                text = content,
                background = background,
                fontStyle = fontStyle,
                textAlign = textAlign,
                cellData = cellData,
                icon = icon,
                iconEnd = iconEnd,
            )
        )
    }

    /**
     * The content lambda is stored in the cell and is not invoked here.
     */
    fun addCompose(
        background: Color = Color.Unspecified,
        cellData: Any? = null,
        content: @Composable BoxScope.() -> Unit
    ) {
        contentList.add(
            CellEntity.ComposeCell(content = content, background = background, cellData = cellData)
        )
    }

    /**
     * textAlign and uid are not passed, so the RowCells defaults apply: TextAlign.Center and a
     * fresh random uid for each call.
     */
    fun toRowCells(): RowCells = RowCells(
        cells = contentList,
        background = rowBackground,
        padding = rowPaddingValues,
        spans = rowSpans,
        widths = rowWidths,
        rowData = rowData,
        rowIntData = rowIntData,
        rowStringData = rowStringData
    )
}
