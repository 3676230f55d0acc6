/*
 * Wires up a chart view so that a quick tap on a chart point opens the comment page for that
 * point's table row. The touch listener times each press. The chart callback stores the last point
 * moved over in a shared reference, and the listener reads it on release. From that point's
 * category the code finds the table row, takes a number from the row's tag, and passes it with the
 * report IDs to the activity.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import android.view.MotionEvent
import androidx.compose.runtime.State
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AAMoveOverEventMessageModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.google.gson.Gson
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import com.selrito.jzjx.commonlib.utils.LogUtil
import kotlin.jvm.internal.Ref

internal class ReportCommentV2ChartInit(
    private val rptQuClsScoreRateChart: State<AAOptions?>,
    private val reportActivity: ReportActivity,
    private val ctx: Context,
    private val rptQuClsScoreRateTable: State<List<TableRowEntity>>,
    private val quClsScoreRateBean: State<ReportSubjectClsScoreRateBean?>,
    private val internalState: State<ReportUiState.InternalState>,
) : (AAChartView) -> Unit {
    override fun invoke(it: AAChartView) {
        // The chart is drawn only when options exist; a null value leaves the view empty.
        rptQuClsScoreRateChart.value?.let { opt -> it.aa_drawChartWithChartOptions(opt) }
        var timeDown: Long = 0
        var timeUp: Long = 0
        // Shared with the callback set below, which writes it; the touch listener only reads it.
        val lastMessage = Ref.ObjectRef<AAMoveOverEventMessageModel?>()
        it.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    timeDown = System.currentTimeMillis()
                }

                MotionEvent.ACTION_UP -> {
                    timeUp = System.currentTimeMillis()
                    // A short tap on a category opens the comment page for that row
                    if (timeUp - timeDown in 0..<81L && lastMessage.element != null) {
                        LogUtil.i("ChartTouchWTF", Gson().toJson(lastMessage.element))
                        val category = lastMessage.element!!.category
                        try {
                            // Picks the first row that has a cell equal to the category and a
                            // String tag; a tag of "3_x" yields index 3.
                            val index = rptQuClsScoreRateTable.value.find { row ->
                                row.cells.any { cell -> cell.content == category } && row.rowData is String
                            }?.let { found -> found.rowData as? String }?.split("_")?.firstOrNull()
                                ?.toInt()
                            index?.let { q ->
                                quClsScoreRateBean.value?.let { bean ->
                                    reportActivity.gotoComment(
                                        ctx,
                                        internalState.value.statID,
                                        internalState.value.examID,
                                        q,
                                        internalState.value.classNum,
                                        internalState.value.subjectID,
                                        bean,
                                        category,
                                    )
                                }
                            }
                        } catch (e: Exception) {
                        }
                        LogUtil.i("ChartTouchWTF", "按压完成")

                    } else {
                        LogUtil.i("ChartTouchWTF", "TimeOUT")
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the chart still handles its own
            // touches and move-over events.
            false
        }
        it.setCallBack(ReportCommentV2ChartCallback(lastMessage))
    }
}
