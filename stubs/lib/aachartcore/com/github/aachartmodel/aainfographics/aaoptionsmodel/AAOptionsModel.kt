// Stand-in for AAChartCore-Kotlin: the option objects (Highcharts option names) that the builders fill.
package com.github.aachartmodel.aainfographics.aaoptionsmodel

/**
 * Filled here through constructor arguments; the library's AAChart is made empty and set through
 * chained setters such as type(...), which this stub lacks.
 */
class AAChart(
    var type: String? = null,
    var polar: Boolean? = null,
    var scrollablePlotArea: AAScrollablePlotArea? = null,
)

/**
 * AATitle, AALegend and AAPlotOptions likewise take their values only as constructor arguments,
 * unlike the library's chained setters text(...), enabled(...) and series(...).
 */
class AATitle(var text: String? = null)

class AALegend(var enabled: Boolean? = null)

class AAStyle {
    var color: String? = null
    var fontSize: String? = null
    var textOutline: String? = null
    var textOverflow: String? = null
    var whiteSpace: String? = null
    var width: String? = null

    fun color(prop: String?) = apply { color = prop }
    fun fontSize(prop: Number?) = apply { fontSize = prop?.let { "${it}px" } }
    fun textOutline(prop: String?) = apply { textOutline = prop }
    fun textOverflow(prop: String?) = apply { textOverflow = prop }
    fun whiteSpace(prop: String?) = apply { whiteSpace = prop }
    fun width(prop: Number?) = apply { width = prop?.let { "${it}px" } }
}

class AADataLabels {
    var enabled: Boolean? = null
    var style: AAStyle? = null
    var format: String? = null
    var distance: Number? = null
    var allowOverlap: Boolean? = null

    fun enabled(prop: Boolean?) = apply { enabled = prop }
    fun style(prop: AAStyle?) = apply { style = prop }
    fun format(prop: String?) = apply { format = prop }
    fun distance(prop: Number?) = apply { distance = prop }
}

class AALabels {
    var enabled: Boolean? = null
    var style: AAStyle? = null
    var formatter: String? = null

    fun style(prop: AAStyle?) = apply { style = prop }
    fun formatter(prop: String?) = apply { formatter = prop }
}

class AAMarker {
    var radius: Number? = null
    var symbol: String? = null
    var fillColor: String? = null
    var lineColor: String? = null
    var lineWidth: Number? = null

    fun radius(prop: Number?) = apply { radius = prop }
    fun symbol(prop: String?) = apply { symbol = prop }
    fun fillColor(prop: String?) = apply { fillColor = prop }
    fun lineColor(prop: String?) = apply { lineColor = prop }
    fun lineWidth(prop: Number?) = apply { lineWidth = prop }
}

/**
 * The library's AATooltip also has enabled(...) and valueSuffix(...) setters; here those two
 * fields can only be assigned.
 */
class AATooltip {
    var enabled: Boolean? = null
    var valueSuffix: String? = null
    var useHTML: Boolean? = null
    var shared: Boolean? = null
    var formatter: String? = null

    fun useHTML(prop: Boolean?) = apply { useHTML = prop }
    fun shared(prop: Boolean?) = apply { shared = prop }
    fun formatter(prop: String?) = apply { formatter = prop }
}

class AAScrollablePlotArea {
    var minWidth: Int? = null
    var scrollPositionX: Float? = null

    fun minWidth(prop: Int?) = apply { minWidth = prop }
    fun scrollPositionX(prop: Float?) = apply { scrollPositionX = prop }
}

class AAXAxis {
    var categories: Array<out String?>? = null
    var reversed: Boolean? = null
    var gridLineWidth: Number? = null
    var labels: AALabels? = null
    var lineWidth: Number? = null
    var tickmarkPlacement: String? = null

    fun labels(prop: AALabels?) = apply { labels = prop }
    fun lineWidth(prop: Number?) = apply { lineWidth = prop }
    fun tickmarkPlacement(prop: String?) = apply { tickmarkPlacement = prop }
}

class AAYAxis {
    var title: AATitle? = null
    var min: Number? = null
    var max: Number? = null
    var reversed: Boolean? = null
    var gridLineWidth: Number? = null
    var gridLineInterpolation: String? = null
    var tickInterval: Number? = null
    var tickPositions: Array<out Any?>? = null
    var labels: AALabels? = null

    fun gridLineInterpolation(prop: String?) = apply { gridLineInterpolation = prop }
    fun tickInterval(prop: Number?) = apply { tickInterval = prop }
    fun labels(prop: AALabels?) = apply { labels = prop }
    fun max(prop: Number?) = apply { max = prop }
    fun min(prop: Number?) = apply { min = prop }
    fun reversed(prop: Boolean?) = apply { reversed = prop }
    fun tickPositions(prop: Array<out Any?>?) = apply { tickPositions = prop }
}

class AASeries {
    var animation: Number? = null
    var marker: AAMarker? = null
    var dataLabels: AADataLabels? = null
    var connectNulls: Boolean? = null

    fun connectNulls(prop: Boolean?) = apply { connectNulls = prop }
}

class AAPlotOptions(var series: AASeries? = null)
