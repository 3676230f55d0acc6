package com.selrito.jzjx.commonlib.vm.report

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.widget.table.TableCellEntity
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.util.extension.display
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.drive.report.ReportExtendQuEntity
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import com.selrito.jzjx.commonlib.utils.toHexColor
import com.selrito.jzjx.commonlib.utils.toPercent
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.random.Random

class ReportVM : ComposeViewModel() {
    private val quClsScoreRateBeanState = MutableStateFlow<ReportSubjectClsScoreRateBean?>(null)

    private suspend fun buildQuClsScoreRateTable(): List<TableRowEntity> {
        val netResult = requestQuClsScoreRate()

        val result = netResult.data
        // A failed request or an empty result yields no table at all, not even the header row, and
        // leaves the stored bean unchanged.
        if (!netResult.isSuccess || result.isNullOrEmpty()) return emptyList()
        quClsScoreRateBeanState.value = netResult

        val list = mutableListOf<TableRowEntity>()

        val entitys = arrayOf(
            TableCellEntity("题号"),
            TableCellEntity("班级得分率", padding = PaddingValues(vertical = 8.dp)),
            TableCellEntity("校得分率"),
            TableCellEntity("校对比"),
            TableCellEntity("分值"),
        )
        // The header row has no key and uses its own background; data rows follow in response
        // order.
        list.add(TableRowEntity(backgroundColor = whiteF9, cells = entitys.toList()))

        result.forEach {
            // The row key falls back to -1 and an empty order, so two null entries get the same
            // key.
            val key = "${it?.examPaperId ?: -1}_${it?.questionOrder ?: ""}"
            val orderNo = it?.questionOrder ?: "-"
            val classScoreRate = it?.classScoreRate?.toPercent(withSymbol = false) ?: "-"
            val schoolScoreRate = it?.schoolScoreRate?.toPercent(withSymbol = false) ?: "-"
            // A negative contrast is drawn in the theme color; a null contrast counts as 0 and
            // keeps the normal content color.
            val contrastColor = if ((it?.scoreRateContrast ?: 0.0) < 0.0) themeColor else fontContentColor
            val scoreRateContrast = it?.scoreRateContrast?.toPercent(withSymbol = false) ?: "-"
            val score = it?.score?.display() ?: "-"

            val cells = arrayOf(
                TableCellEntity(orderNo,),
                TableCellEntity(classScoreRate),
                TableCellEntity(schoolScoreRate),
                TableCellEntity(scoreRateContrast, contentColor = contrastColor, ),
                TableCellEntity(score)
            )
            list.add(TableRowEntity(key = key, cells = cells.toList()))
        }
        return list
    }

    private suspend fun buildQuClsScoreRateChart(): AAOptions? {
        val netResult = requestQuClsScoreRate()
        val result = netResult.data
        if (!netResult.isSuccess || result.isNullOrEmpty()) return null

        // The chart lists entries in reverse of the response order, so the class series, school
        // series and categories are all reversed the same way to stay aligned by index. A null
        // rate plots as 0, and each rate is rounded to two decimals half-up, so 87.456 becomes
        // 87.46.
        val classScoreRates = result.reversed().map { BigDecimal(it?.classScoreRate ?: 0.0).setScale(2, RoundingMode.HALF_UP).toDouble() }.toTypedArray()
        val schoolScoreRates = result.reversed().map { BigDecimal(it?.schoolScoreRate ?: 0.0).setScale(2, RoundingMode.HALF_UP).toDouble() }.toTypedArray()
        val quOrder = result.reversed().map { it?.questionOrder ?: "" }.toTypedArray()
        val classSerise = AASeriesElement().name("班级得分率%").color(accent2.toArgb().toHexColor()).data(arrayOf(*classScoreRates))
        val schoolSerise = AASeriesElement().name("校得分率%").color(accent1.toArgb().toHexColor()).data(arrayOf(*schoolScoreRates))
        // Rates above 100 stretch the axis to the largest value; otherwise the axis is fixed at 0
        // to 100 so charts compare on one scale. max() is safe here because the empty case
        // returned earlier.
        val maxValue = maxOf(classScoreRates.max(), schoolScoreRates.max())
        return AAChartModel()
            .animationDuration(0)
            .chartType(AAChartType.Bar)
            .yAxisTitle("")
            .yAxisMin(0f)
            .yAxisMax(if (maxValue > 100) maxValue.toFloat() else 100f)
            .dataLabelsEnabled(true)
            .dataLabelsStyle(AAStyle().fontSize(8).color(fontDescColor.toArgb().toHexColor()))
            .series(arrayOf(classSerise, schoolSerise))
            .categories(quOrder)
            .touchEventEnabled(true)
            .aa_toAAOptions().apply {
                // Dense bar charts would otherwise hide labels that collide; with overlap allowed
                // every bar keeps its value label.
                plotOptions?.series?.dataLabels?.allowOverlap = true //防止标签重叠
            }
    }

    private suspend fun buildExtendQuestion(): List<ReportExtendQuEntity> {
        val netResult = requestExtendQuestion()
        val result = netResult.data
        if (!netResult.isSuccess || result.isNullOrEmpty()) return emptyList()

        return result.filterNotNull().map {
            ReportExtendQuEntity(
                id = Random.nextInt(),
                questionOrder = it.questionOrder?.displayQuNumber() ?: "-",
                questionId = it.questionId ?: Random.nextInt(),
                question = it.question ?: "",
                gradeIcon = -1,
            )
        }
    }
}
