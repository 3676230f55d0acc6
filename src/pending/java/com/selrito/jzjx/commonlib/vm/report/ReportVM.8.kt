package com.selrito.jzjx.commonlib.vm.report

import androidx.compose.ui.graphics.toArgb
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.utils.toHexColor

class ReportVM : ComposeViewModel() {

    /**
     * 图表数据构造
     */
    private suspend fun buildSubjectAvg(): AAOptions? {
        val rsp = requestSubjectAvg()
        // A failed request yields no chart at all rather than an empty one.
        if (!rsp.isSuccess) return null
        val data = rsp.data
        val yData1 = mutableListOf<Any>()
        val yData2 = mutableListOf<Any>()
        val categories = mutableListOf<String>()
        val classList = data?.classList?.filterNotNull() ?: emptyList()
        val schoolList = data?.schoolList?.filterNotNull() ?: emptyList()
        //代表某一个没有考这科
        if (classList.size > schoolList.size) {
            // Both lists are sorted separately by average score and then paired by index, so a
            // position pairs the nth-lowest class subject with the nth-lowest school subject, not
            // necessarily the same subject.
            classList.sortedBy { it.avgScore ?: 0.0 }.forEachIndexed { index, item ->
                yData1.add(item.avgScore ?: 0.0)
                categories.add(item.subjectName ?: "")
                if (index > schoolList.lastIndex) {
                    // A bare Any() is not a number, so this index plots as a gap for the school
                    // series instead of a zero.
                    yData2.add(Any())
                } else {
                    val school = schoolList.getOrNull(index)
                    yData2.add(school?.avgScore ?: 0.0)
                }
            }
        } else if (schoolList.size > classList.size) {
            schoolList.sortedBy { it.avgScore ?: 0.0 }.forEachIndexed { index, item ->
                yData2.add(item.avgScore ?: 0.0)
                if (index > classList.lastIndex) {
                    // When the school list is longer, categories past the class list get an empty
                    // label because names are taken only from the class list.
                    categories.add("")
                    yData1.add(Any())
                } else {
                    val school = classList.getOrNull(index)
                    categories.add(school?.subjectName ?: "")
                    yData1.add(classList.getOrNull(index)?.avgScore ?: 0.0)
                }
            }
        } else {
            categories.addAll(classList.sortedBy { it.avgScore ?: 0.0 }
                .map { it.subjectName ?: "" })
            yData1.addAll(classList.sortedBy { it.avgScore ?: 0.0 }.map { it.avgScore ?: 0.0 })
            yData2.addAll(schoolList.sortedBy { it.avgScore ?: 0.0 }.map { it.avgScore ?: 0.0 })
        }
        //如果其中一科或者两科其中一个没有考,那么纵坐标对齐
        when (yData1.size) {
            1 -> {
                yData1.add(0, Any())
                yData1.add(Any())
                yData2.add(0, Any())
                yData2.add(Any())
                categories.add(0, "")
                categories.add("")
            }

            2 -> {
                yData1.add(0, Any())
                yData1.add(0, Any())
                yData1.add(Any())
                yData1.add(Any())
                yData2.add(0, Any())
                yData2.add(0, Any())
                yData2.add(Any())
                yData2.add(Any())
                categories.add(0, "")
                categories.add(0, "")
                categories.add("")
                categories.add("")
            }
        }
        val bz = AASeriesElement().name("本班").type(AAChartType.Column)
            .color(accent1.toArgb().toHexColor())
            .data(yData1.toTypedArray())
        val qx = AASeriesElement().name("全校")
            .color(accent2.toArgb().toHexColor())
            .data(yData2.toTypedArray())
        val categoriesArr = categories.toTypedArray()
        //最大值对比,避免数据过大
        val maxBz = classList.map { it.avgScore ?: 0.0 }.maxOrNull() ?: 0.0
        val maxXX = schoolList.map { it.avgScore ?: 0.0 }.maxOrNull() ?: 0.0
        val max = maxOf(maxBz, maxXX)
        val options = AAChartModel()
            .animationDuration(0)
            .chartType(AAChartType.Line)
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)
            .markerRadius(3f)
            .dataLabelsEnabled(true)
            .dataLabelsStyle(AAStyle().fontSize(8).color("#a7a0a0"))
            .yAxisTitle("")
            .series(arrayOf<Any>(bz, qx))
            .categories(categoriesArr)
            .aa_toAAOptions()
        options.yAxis?.max(max.toFloat())?.tickInterval(30)
        // Lets the line series draw across the Any() gaps added above instead of breaking.
        options.plotOptions?.series?.connectNulls(true)
        return options
    }
}
