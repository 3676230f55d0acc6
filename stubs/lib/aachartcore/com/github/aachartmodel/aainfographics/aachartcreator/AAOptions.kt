// Stand-in for AAChartCore-Kotlin: the options tree that the chart model fills and the chart view draws.
package com.github.aachartmodel.aainfographics.aachartcreator

import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAChart
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALegend
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAPlotOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATitle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAXAxis
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAYAxis

/**
 * Only settable properties here; the library's AAOptions also has chained setters such as
 * chart(...) and series(...).
 */
class AAOptions {
    var chart: AAChart? = null
    var title: AATitle? = null
    var xAxis: AAXAxis? = null
    var yAxis: AAYAxis? = null
    var tooltip: AATooltip? = null
    var legend: AALegend? = null
    var plotOptions: AAPlotOptions? = null
    var series: Array<out Any?>? = null
    var touchEventEnabled: Boolean? = null
}
