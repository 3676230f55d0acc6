/*
 * Chart callback that records the last point moved over in a shared reference, which the chart
 * touch listener reads when a tap ends; load completion is ignored.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AAMoveOverEventMessageModel
import kotlin.jvm.internal.Ref

internal class ReportCommentV2ChartCallback(
    private val lastMessage: Ref.ObjectRef<AAMoveOverEventMessageModel?>,
) : AAChartView.AAChartViewCallBack {
    override fun chartViewDidFinishLoad(aaChartView: AAChartView) = Unit
    override fun chartViewMoveOverEventMessage(
        aaChartView: AAChartView,
        messageModel: AAMoveOverEventMessageModel,
    ) {
        lastMessage.element = messageModel
    }
}
