package com.selrito.jzjx.commonlib.vm.report

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.widget.table.TableCellEntity
import com.jalrenex.lib.ui.widget.table.TableEntity
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.util.extension.display
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlinx.coroutines.flow.MutableStateFlow

class ReportVM : ComposeViewModel() {

    private val internalState = MutableStateFlow(ReportUiState.InternalState())

    private val stuState = MutableStateFlow(ReportUiState.ReportStuState())

    private suspend fun buildEvolution(): TableEntity? {
        val resp = requestStuEvaluation()
        // A failed request or an empty student list yields no table at all rather than a
        // header-only one.
        if (!resp.isSuccess || resp.data?.studentVOs.isNullOrEmpty()) return null
        val rows = mutableListOf<TableRowEntity>()
        rows.add(
            TableRowEntity(
                backgroundColor = whiteF7,
                cells = listOf(
                    TableCellEntity(text = "姓名"),
                    TableCellEntity(text = "最近发展区题号"),
                )
            )
        )
        // Data rows alternate from transparent, so the first student row differs from the tinted
        // header.
        resp.data?.studentVOs?.filterNotNull()?.forEachIndexed { i, it ->
            rows.add(
                TableRowEntity(
                    backgroundColor = if (i % 2 == 0) Color.Transparent else whiteF7,
                    cells = listOf(
                        TableCellEntity(text = it.name ?: "-"),
                        TableCellEntity(text = it.questionOrders?.filterNotNull()?.joinToString("、") ?: ""),
                    )
                )
            )
        }
        return TableEntity(
            rows = rows,
            weight = listOf(2f, 3f),
        )
    }

    private suspend fun buildStudent(): List<TableRowEntity> {
        val resp = requestStudent()
        // A failed request or no students gives no rows, not even the header.
        if (!resp.isSuccess || resp.data.isEmpty()) return emptyList()

        val rows = mutableListOf<TableRowEntity>()
        val titleCells = mutableListOf<TableCellEntity>()
        titleCells.add(TableCellEntity(text = "姓名"))

        // 是否有排名数据
        val display = internalState.value.isDisplayRank && resp.data.none { (it.classRank ?: -1) < 0 }
        LogUtil.i("ReportStuWTF", "display-> $display")

        // region 表格标题
        if (display) {
            titleCells.add(TableCellEntity(text = "班级排名"))
            titleCells.add(TableCellEntity(text = "校排名"))
            titleCells.add(TableCellEntity(text = "进退步"))
        }
        // Subject headers come from the first student only, so every student's subject list is
        // expected to have the same order and length as the first.
        resp.data.firstOrNull()?.subjectVOList?.map { it.subjectName }?.forEach { subject ->
            titleCells.add(TableCellEntity(text = subject))
        }
        rows.add(
            TableRowEntity(
                backgroundColor = whiteF9,
                cells = titleCells,
            )
        )
        // endregion

        // region 表格数据
        stuState.value = stuState.value.copy(
            columnWidths = titleCells.indices.map { if (it != 0) 80.dp else 90.dp }
        )
        resp.data.forEach { data ->
            val cells = mutableListOf<TableCellEntity>()
            cells.add(
                TableCellEntity(
                    text = data.studentName ?: "-",
                    backgroundColor = whiteF9
                )
            )
            if (display) {
                cells.add(TableCellEntity(text = data.classRank.toString()))
                cells.add(TableCellEntity(text = data.schoolRank.toString()))
                // The change count shows only when amount is positive; otherwise the text is "-"
                // and no icon is set, whatever type says.
                cells.add(
                    TableCellEntity(
                        text = if ((data.amount ?: 0) > 0) data.amount.toString() else "-",
                        icon = when (if ((data.amount ?: 0) > 0) data.type else null) {
                            1 -> R.drawable.ic_rank_rise
                            2 -> R.drawable.ic_rank_decline
                            else -> null
                        }
                    )
                )
            }
            data.subjectVOList.forEach {
                // Negative or null scores show "-"; a valid score is shown with up to two
                // decimals.
                cells.add(
                    TableCellEntity(
                        text = if ((it.score ?: -1.0) >= 0) (it.score ?: 0.0).display(2) ?: "-" else "-"
                    )
                )
            }
            rows.add(
                TableRowEntity(
                    rowIdentity = data.studentId,
                    cells = cells,
                )
            )
        }
        // endregion

        return rows
    }

}
