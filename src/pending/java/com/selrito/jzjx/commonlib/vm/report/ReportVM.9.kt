package com.selrito.jzjx.commonlib.vm.report

import androidx.compose.ui.graphics.toArgb
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartLineDashStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportStuLevelDistBeanV2
import com.selrito.jzjx.commonlib.utils.toHexColor
import kotlinx.coroutines.flow.MutableStateFlow

class ReportVM : ComposeViewModel() {


    /**
     * 学科优劣势分析动态图表参数
     */
    private suspend fun buildSubjectProsCons(): AAOptions? {
        val response = requestSubjectProsCons()
        if (!response.isSuccess) return null

        val categories = mutableListOf<String>()
        val data = mutableListOf<Any>()
        val dataTotal = mutableListOf<Any>()
        val list = response.data?.filter { it?.subjectId != 0 }
        list?.forEach {
            categories.add(it?.subjectName ?: "")
            data.add(it?.avgScoreRank?.toDouble() ?: 0.00)
        }
        // With fewer than five subjects the lists are padded to five slots with blank category
        // names and non-numeric placeholders, so the polar chart keeps at least a pentagon.
        if ((list?.size ?: 0) < 5) {
            while (data.size < 5) {
                categories.add("")
                data.add(Any())
            }
        }
        // The entry with subjectId 0 holds the overall result; it is left out of the per-subject
        // list and a missing rank counts as 0.
        val total = response.data?.firstOrNull { it?.subjectId == 0 }?.avgScoreRank ?: 0
        // The overall rank is repeated once per slot, padding included, so it draws as a closed
        // ring of the same size as the subject line.
        for (i in data.indices) dataTotal.add(total.toDouble())
        val series = AASeriesElement()
            .name("单科排名")
            .color(accent1.toArgb().toHexColor())
            .data(data.toTypedArray())
        val seriesTotal = AASeriesElement()
            .name("总分排名")
            .color(accent2.toArgb().toHexColor())
            .dashStyle(AAChartLineDashStyleType.ShortDash)
            .data(dataTotal.toTypedArray())
        // Only Double entries are real ranks; filtering skips the padding placeholders.
        val max = data.filterIsInstance<Double>().takeIf { it.isNotEmpty() }?.let { it.max() }
        val totalMax =
            dataTotal.filterIsInstance<Double>().takeIf { it.isNotEmpty() }?.let { it.max() }
        val clsCount = response.data?.firstOrNull()?.classCount ?: 0
        // Both minimums fall back to 20 when there is no real rank value
        val hasData = data.any { it is Double }
        val min = if (hasData) data.filterIsInstance<Double>().min().toFloat() else 20F
        val minTotal = if (hasData) dataTotal.filterIsInstance<Double>().min().toFloat() else 20F
        // When both the subject and total minimums are exactly 0 the axis floor is 20 instead of
        // 0; otherwise it is the smaller of the two.
        val totalMin = if (min == 0F && minTotal == 0F) 20F
        else Math.min(
            min,
            minTotal
        )

        val model = AAChartModel()
            .chartType(AAChartType.Line)
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)
            .markerRadius(3F)
            .yAxisReversed(true)
            .xAxisGridLineWidth(1F)
            .yAxisTitle("")
            .yAxisLabelsEnabled(false)
            .yAxisMin(totalMin)
            .yAxisMax(clsCount.toFloat())
            .markerSymbol(AAChartSymbolType.Circle)
            .polar(true)
            .series(
                arrayOf(
                    series, seriesTotal
                )
            ).categories(categories.toTypedArray())

        val options = model.aa_toAAOptions()
        options.yAxis?.gridLineInterpolation("polygon")?.tickInterval(2)
        options.xAxis?.lineWidth(0F)
        // Padding slots hold no number, so connectNulls lets the subject line join across them.
        options.plotOptions?.series?.connectNulls(true)
        options.xAxis?.tickmarkPlacement("on")
        return options
    }

    /**
     * 班级分层参数
     */
    private val stuLevelDistBeanState = MutableStateFlow<ReportStuLevelDistBeanV2?>(null)
    private suspend fun buildStuLevelDist(): AAOptions? {
        val response = requestStuLevelDist()
        if (!response.isSuccess) return null
        // The raw response is kept in state so student lists can be read beside the chart.
        stuLevelDistBeanState.value = response

        // Each column height is the number of students in that level; a missing list counts as 0.
        val data = response.data?.map {
            it?.studentList?.size ?: 0
        } ?: emptyList()
        val series = AASeriesElement()
            .color(themeColor.toArgb().toHexColor())
            .dataLabels(
                AADataLabels()
                    .enabled(true)
                    .style(
                        AAStyle()
                            .fontSize(8)
                            .color("#a7a0a0")
                    )
                    .format("<b>{point.y}</b>人")
            )
            .data(data.toTypedArray())

        val dataName = response.data?.map {
            it?.ratioName ?: ""
        }

        val model = AAChartModel()
            .yAxisMax(if (data.all { it == 0 }) 100F else null)
            .animationDuration(0)
            .chartType(AAChartType.Column)
            .legendEnabled(false)
            .dataLabelsEnabled(true)
            .yAxisTitle("")
            .series(arrayListOf(series).toTypedArray())
            .categories(dataName?.toTypedArray() ?: arrayOf())

        // The tooltip shows only the first point of the hovered column, as a colored marker, the
        // category name and the student count.
        val tooltip = AATooltip()
            .useHTML(true)
            .formatter("""
function () {
    var s = '<span style=\"' + 'color:' + this.points[0].color + '; font-size:13px\"' + '>◉</span> ';
    s += this.x + '&nbsp;&nbsp;&nbsp;' + this.points[0].y + '人' + '<br/>';
    return s;
}""".trimIndent())

        val options = model.aa_toAAOptions()
        options.tooltip = tooltip

        return options
    }
}
