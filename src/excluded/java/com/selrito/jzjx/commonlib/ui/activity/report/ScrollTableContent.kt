/*
 * Builds the body of a lazy student table: a sticky header, then one row for each entry after the
 * first, then a footer. Each row is drawn as two TableRow pieces side by side: a fixed first
 * column and the remaining columns inside a horizontal scroll. The header and the rows all use the
 * same ScrollState, so scrolling one of them moves every column together. Tapping either piece of
 * a row opens that student's report with the IDs held in the current internal UI state.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.widget.table.TableRow
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.selrito.jzjx.commonlib.drive.report.ReportUiState

// Stable key for a student row in the lazy list
private fun rowKey(index: Int, item: TableRowEntity): Any = index

/**
 * Used as the content lambda of a lazy list. It holds the table rows, one width per column, the
 * shared horizontal scroll state, and what it needs to open a student report.
 */
private class ScrollTableContent(
    private val rptStudent: List<TableRowEntity>,
    private val rptStudentWidth: List<Dp>,
    private val horizontalState: ScrollState,
    private val ctx : Context,
    private val internalState: State<ReportUiState.InternalState>,
    private val activity: ReportActivity,
) : LazyListScope.() -> Unit {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.run {
            // The header gets the same list, widths and scroll state as the body, so its columns
            // line up and scroll with the row columns below it.
            stickyHeader(ScrollTableHeader(rptStudent,rptStudentWidth,horizontalState))
            // Items are keyed by position, so a key belongs to a position in the list rather than
            // to a student.
            items(
                count = rptStudent.size,
                key = { index -> rowKey(index, rptStudent[index]) },
                contentType = { index ->
                    val item = rptStudent[index]
                    "row"
                }) { index ->
                    val item = rptStudent[index]
                    // Entry 0 renders nothing here and only takes up an empty list slot. The drawn
                    // rows start at index 1.
                    if (index != 0) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This piece shows only the first cell with the first width, and it
                            // does not scroll. For example, cells [name, math, english] with
                            // widths [w0, w1, w2] give [name] and [w0] here. The row needs at
                            // least one cell and the list at least one width, or subList fails.
                            TableRow(
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .clickIntervalNoRipple {
                                        val rowData = item.rowData
                                        // Only rows whose rowData is an Int can be opened. Any
                                        // other rowData makes the tap do nothing. The state values
                                        // are read when the tap happens, so they reflect the
                                        // latest UI state.
                                        if (rowData is Int) {
                                            ReportModuleRouter.startStuReportForTch(
                                                ctx,
                                                false,
                                                internalState.value.statID,
                                                internalState.value.examID,
                                                internalState.value.classNum,
                                                internalState.value.subjectID,
                                                rowData
                                            )
                                        }
                                    },
                                needStartBorder = false,
                                needEndBorder = true,
                                contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
                                tableRowEntity = item.copy(cells = item.cells.subList(0, 1)),
                                weight = rptStudentWidth.subList(0, 1)
                            )
                            // This piece gets the remaining cells and widths, [math, english] and
                            // [w1, w2] in the example above. It scrolls through horizontalState,
                            // so it stays aligned with the header and with every other row.
                            TableRow(
                                modifier = Modifier
                                    .horizontalScroll(horizontalState)
                                    .padding(end = 8.dp)
                                    .clickIntervalNoRipple {
                                        val rowData = item.rowData
                                        if (rowData is Int) {
                                            ReportModuleRouter.startStuReportForTch(
                                                ctx,
                                                false,
                                                internalState.value.statID,
                                                internalState.value.examID,
                                                internalState.value.classNum,
                                                internalState.value.subjectID,
                                                rowData
                                            )
                                        }
                                    },
                                needBottomBorder = false,
                                needStartBorder = false,
                                needEndBorder = true,
                                contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
                                tableRowEntity = item.copy(cells = item.cells.subList(1, item.cells.size)),
                                weight = rptStudentWidth.subList(1, rptStudentWidth.size),
                            )
                        }
                    }
                }

            // The footer is added only when the table has at least one entry.
            if (rptStudent.isNotEmpty()) {
                item {
                    // 表格表尾
                    activity.TableTail(
                        Modifier
                            .padding(horizontal = 0.dp, vertical = 16.dp)
                            .fillMaxWidth()
                    )
                }
            }
        }
    }
}
