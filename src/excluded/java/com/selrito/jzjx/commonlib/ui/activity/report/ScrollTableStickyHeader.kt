/*
 * Renders the student table's header as a lazy-list item and splits it into a fixed first column
 * and the remaining columns inside a horizontal scroll. The scrolling part is driven by the passed
 * horizontalState, so any other row given the same ScrollState moves in step with the header.
 * Cells and widths are matched by position: width i in rptStudentWidth sizes cell i of the first
 * entry in rptStudent.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.widget.table.TableRow
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import kotlin.Unit
import kotlin.jvm.functions.Function3

class ScrollTableStickyHeader(
    private val rptStudent: List<TableRowEntity>,
    private val rptStudentWidth: List<Dp>,
    private val horizontalState: ScrollState
) : Function3<@kotlin.jvm.JvmSuppressWildcards LazyItemScope, @kotlin.jvm.JvmSuppressWildcards Composer, @kotlin.jvm.JvmSuppressWildcards Int, Unit> {
    /**
     * Draws nothing when rptStudent is empty. Otherwise both the header cells and rptStudentWidth
     * need at least one element for subList(0, 1). With four cells and four widths, the split
     * gives one fixed cell with its width and three scrolling ones.
     */
    @Override
    @Composable
    override fun invoke(
        it: LazyItemScope,
        composer: Composer,
        i: Int
    ) {
        // 判断是否存在表头数据
        rptStudent.firstOrNull()?.let { headerRow ->

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // 填充表头数据
                // 第一列固定
                TableRow(
                    modifier = Modifier.padding(start = 8.dp),
                    showTopBorder = true,
                    showBottomBorder = true,
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
                    data = headerRow.copy(cells = headerRow.cells.subList(0, 1)),
                    weights = rptStudentWidth.subList(0, 1)
                )
                // 其它列可以滚动
                TableRow(
                    modifier = Modifier
                        .horizontalScroll(horizontalState)
                        .padding(end = 8.dp),
                    showSplitLine = false,
                    showTopBorder = true,
                    showBottomBorder = true,
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
                    data = headerRow.copy(cells = headerRow.cells.subList(1, headerRow.cells.size)),
                    weights = rptStudentWidth.subList(1, rptStudentWidth.size)
                )
            }
        }
    }
}
