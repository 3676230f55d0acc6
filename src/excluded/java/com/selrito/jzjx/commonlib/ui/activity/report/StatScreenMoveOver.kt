/*
 * Handles a chart move-over event by finding the table row whose cells show the event's category.
 * If that row's data string starts with an integer, it opens the comment statistics page for that
 * category. Any exception along the way is caught and logged, and no navigation happens.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import androidx.compose.runtime.State
import com.github.aachartmodel.aainfographics.aachartcreator.AAMoveOverEventMessageModel
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiState
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM

/**
 * 图表选中某一类目时，按表格中对应的行跳转到讲评统计页
 */
internal class StatScreenMoveOver(
	private val viewModel: ReportTempVM,
	private val context: Context,
	private val internalState: State<ReportTempUiState.InternalState>,
	private val filterState: State<ReportTempUiState.FilterState>
) : (AAMoveOverEventMessageModel?)->Unit {
    override fun invoke(event: AAMoveOverEventMessageModel?) {
        try {
            // 列表数据
            val questionIndex = event?.category
            // The first row with a matching cell and String rowData wins. If no row matches,
            // casting null to String throws and the catch block stops the jump.
            val bean = viewModel.tableRows
                .firstOrNull { it ->
                    it.cells.any {
                        // Both cell kinds are compared: a plain cell by its content, and a
                        // colourful cell by its text.
                        when (it) {
                            is CellEntity.Cell -> {
                                it.content == questionIndex
                            }
                            is CellEntity.ColorfulCell -> {
                                it.content.text == questionIndex
                            }
                        }
                    } && (it.rowData is String)
                }
                ?.rowData as String
            // 行数据须以数字ID开头，否则不跳转
            bean.split("_").first().toInt()
            // The parse above only validates the row: "12_x" passes, while "x_12" throws
            // NumberFormatException and never gets here. Navigation also needs a non-null
            // sourceBean, and the category, not the parsed ID, is sent as questionIndex.
            internalState.value.sourceBean?.also {
                // 存在数据
                ReportModuleRouter.startCommentStat(
                    context = context,
                    statID = internalState.value.statID,
                    classNum = filterState.value.classNum,
                    subjectID = filterState.value.subjectID,
                    questionIndex = questionIndex
                )
            }
        } catch (e: Exception) {
            LogUtil.e("PlotWTF", "$e")
        }
    }
}
