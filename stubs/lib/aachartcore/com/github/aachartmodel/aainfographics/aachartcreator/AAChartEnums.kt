// Stand-in for AAChartCore-Kotlin: the chart, marker and dash style names that the options tree carries.
package com.github.aachartmodel.aainfographics.aachartcreator

/**
 * Six types only; the library's enum has many more.
 */
enum class AAChartType(val value: String) {
    Column("column"), Bar("bar"), Area("area"), Line("line"), Spline("spline"), Pie("pie")
}

enum class AAChartSymbolType(val value: String) {
    Circle("circle")
}

enum class AAChartSymbolStyleType {
    InnerBlank
}

enum class AAChartLineDashStyleType(val value: String) {
    ShortDash("ShortDash")
}
