// Stand-in for AAChartCore-Kotlin: the chart model builder; aa_toAAOptions turns it into the options tree.
package com.github.aachartmodel.aainfographics.aachartcreator

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAChart
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALegend
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAMarker
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAPlotOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AASeries
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATitle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis

/**
 * Keeps only the options set here. The library's AAChartModel has many more, such as title,
 * subtitle, colorsTheme and stacking, which have no counterpart in this stub.
 */
class AAChartModel {
    private var chartType: AAChartType = AAChartType.Line
    private var animationDuration: Number? = null
    private var yAxisTitle: String? = null
    private var yAxisMin: Number? = null
    private var yAxisMax: Number? = null
    private var dataLabelsEnabled: Boolean? = null
    private var dataLabelsStyle: AAStyle? = null
    private var series: Array<out Any?>? = null
    private var categories: Array<out String?>? = null
    private var legendEnabled: Boolean? = null
    private var markerRadius: Number? = null
    private var markerSymbol: AAChartSymbolType? = null
    private var markerSymbolStyle: AAChartSymbolStyleType? = null
    private var polar: Boolean? = null
    private var tooltipEnabled: Boolean? = null
    private var tooltipValueSuffix: String? = null
    private var touchEventEnabled: Boolean? = null
    private var xAxisGridLineWidth: Number? = null
    private var yAxisGridLineWidth: Number? = null
    private var xAxisReversed: Boolean? = null
    private var yAxisReversed: Boolean? = null
    private var yAxisLabelsEnabled: Boolean? = null
    private var scrollablePlotArea: AAScrollablePlotArea? = null

    fun chartType(prop: AAChartType) = apply { chartType = prop }
    fun animationDuration(prop: Number?) = apply { animationDuration = prop }
    fun yAxisTitle(prop: String?) = apply { yAxisTitle = prop }
    fun yAxisMin(prop: Number?) = apply { yAxisMin = prop }
    fun yAxisMax(prop: Number?) = apply { yAxisMax = prop }
    fun dataLabelsEnabled(prop: Boolean?) = apply { dataLabelsEnabled = prop }
    fun dataLabelsStyle(prop: AAStyle?) = apply { dataLabelsStyle = prop }
    fun series(prop: Array<out Any?>) = apply { series = prop }
    fun categories(prop: Array<out String?>) = apply { categories = prop }
    fun legendEnabled(prop: Boolean?) = apply { legendEnabled = prop }
    fun markerRadius(prop: Number?) = apply { markerRadius = prop }
    fun markerSymbol(prop: AAChartSymbolType?) = apply { markerSymbol = prop }
    fun markerSymbolStyle(prop: AAChartSymbolStyleType?) = apply { markerSymbolStyle = prop }
    fun polar(prop: Boolean?) = apply { polar = prop }
    fun tooltipEnabled(prop: Boolean?) = apply { tooltipEnabled = prop }
    fun tooltipValueSuffix(prop: String?) = apply { tooltipValueSuffix = prop }
    fun touchEventEnabled(prop: Boolean?) = apply { touchEventEnabled = prop }
    fun xAxisGridLineWidth(prop: Number?) = apply { xAxisGridLineWidth = prop }
    fun yAxisGridLineWidth(prop: Number?) = apply { yAxisGridLineWidth = prop }
    fun xAxisReversed(prop: Boolean?) = apply { xAxisReversed = prop }
    fun yAxisReversed(prop: Boolean?) = apply { yAxisReversed = prop }
    fun yAxisLabelsEnabled(prop: Boolean?) = apply { yAxisLabelsEnabled = prop }
    fun scrollablePlotArea(prop: AAScrollablePlotArea?) = apply { scrollablePlotArea = prop }

    internal fun toOptions(): AAOptions {
        val marker = AAMarker().radius(markerRadius).symbol(markerSymbol?.value)
        // An inner-blank marker is a hollow ring: white inside, outlined in the series colour.
        if (markerSymbolStyle == AAChartSymbolStyleType.InnerBlank) marker.fillColor("#ffffff").lineWidth(2)
        return AAOptions().also { o ->
            o.chart = AAChart(chartType.value, polar, scrollablePlotArea)
            // The title text is always empty here, since this model has no title to pass. The
            // library's conversion takes the model's title instead.
            o.title = AATitle("")
            o.xAxis = AAXAxis().also {
                it.categories = categories
                it.reversed = xAxisReversed
                it.gridLineWidth = xAxisGridLineWidth
            }
            o.yAxis = AAYAxis().also {
                it.title = AATitle(yAxisTitle)
                it.min = yAxisMin
                it.max = yAxisMax
                it.reversed = yAxisReversed
                it.gridLineWidth = yAxisGridLineWidth
                it.labels = AALabels().also { l -> l.enabled = yAxisLabelsEnabled }
            }
            o.tooltip = AATooltip().also {
                it.enabled = tooltipEnabled
                it.valueSuffix = tooltipValueSuffix
            }
            o.legend = AALegend(legendEnabled)
            o.plotOptions = AAPlotOptions(AASeries().also {
                it.animation = animationDuration
                it.marker = marker
                it.dataLabels = AADataLabels().enabled(dataLabelsEnabled).style(dataLabelsStyle)
            })
            o.series = series
            o.touchEventEnabled = touchEventEnabled
        }
    }
}

fun AAChartModel.aa_toAAOptions(): AAOptions = toOptions()
