/*
 * Adapts AAChartModel charts and AASeriesElement series with shared styling. horizontalScrollable
 * gives the plot area a 600 minimum width, scrolled to the start, but only when count exceeds
 * limit, so count 10 with the default limit 10 stays unscrollable. The series helpers change their
 * receiver inside apply and return it, so calls can chain. Compose colors go through toArgb and
 * then toHexColor, which keeps only the RGB bits.
 */
package com.jalrenex.lib.util.extension

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAMarker
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAScrollablePlotArea
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle

/**
 * 设置条形图横向是否可滚动
 * @param count 数据的数量
 * @param limit 是否滚动的阈值，大于阈值时增加滚动，默认阈值为10
 * @return AAChartModel 原参数
 */
fun AAChartModel.horizontalScrollable(count: Int, limit: Int = 10) =
    if (count > limit) this.scrollablePlotArea(
        AAScrollablePlotArea().minWidth(600).scrollPositionX(0f)
    ) else this

/**
 * 根据折线图/条形图自定义通用文字样式
 * @return AAChartModel 原参数
 */
fun AAChartModel.commonFontStyle() = this.dataLabelsStyle(AAStyle().fontSize(8))

/**
 * 根据条形图Series定制Style
 * @return AASeriesElement 原参数
 */
fun AASeriesElement.columnStyle() = apply {
    dataLabels(
        AADataLabels().style(
            AAStyle().fontSize(8)
        )
    )
}

/**
 * 根据折线图Series定制Style
 * @param lineColor 线条颜色
 * @param fillColor 拐点填充色
 * @return AASeriesElement 原参数
 */
fun AASeriesElement.lineStyle(
    lineColor: Color,
    fillColor: Color = Color.White
) = apply {
    // Color.White gives ARGB 0xFFFFFFFF, so after masking the marker fill becomes "#FFFFFF" and
    // any alpha is dropped.
    marker(AAMarker().radius(2).fillColor(
        fillColor.toArgb().toHexColor()
    ).lineColor(
        lineColor.toArgb().toHexColor()
    ).lineWidth(1))
    dataLabels(
        AADataLabels().style(
            AAStyle().fontSize(8)
        )
    )
    lineWidth(2)
}
