/*
 * Turns a ClassScoreRateBean of per-question score rates into two views: bar chart options for the
 * AAChart library and a sortable table. Both builders read only the non-null entries of
 * result.data. The chart rounds rates to two decimals and adds an "overall" series only when
 * enabled and at least one entry has a real overall rate. The table picks its columns from the
 * class number and from flags, and orders rows by the sort column. Header cells report sort
 * columns 1, 2 and 3 through the private add helper, and the table builder accepts the same
 * numbers as sortColumn.
 */
package com.jalrenex.report.util.newncee

import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.enums.Sort
import com.jalrenex.lib.ui.Accent1
import com.jalrenex.lib.ui.Accent2
import com.jalrenex.lib.ui.Accent4
import com.jalrenex.lib.ui.FontContentColor
import com.jalrenex.lib.ui.FontDescColor
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowBuilder
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.R
import com.jalrenex.report.bean.ClassScoreRateBean
import com.jalrenex.report.bean.ClassScoreRateData

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max

// A sortable header cell: the sort column it reports when tapped, and the sort icon after the text.
private fun RowBuilder.add(content: Any?, sortColumn: Int, sortIcon: Int) = add(content, cellData = sortColumn, iconEnd = sortIcon)

object NewCommentParser {

    // Returns null when data is null or empty; otherwise each non-null entry becomes one category
    // labelled by questionOrder, or "-" when it has none.
    fun parseClassScoreRatePlotUnion(
        result: ClassScoreRateBean,
        isDisplayAreaAvg: Boolean,
    ): AAOptions? {
        val resultData = result.data

        if (!resultData.isNullOrEmpty()) {
            val xLabels: MutableList<String> = mutableListOf()
            val classScoreRates: MutableList<Double> = mutableListOf()
            val schoolScoreRates: MutableList<Double> = mutableListOf()
            val scoreRates: MutableList<Double> = mutableListOf()
            resultData.filterNotNull().forEach {
                // HALF_UP to two places, so 72.456 becomes 72.46; a null class or school rate is
                // plotted as 0.0.
                val classScoreRate = BigDecimal(it.classScoreRate ?: .0).setScale(2, RoundingMode.HALF_UP).toDouble()
                val schoolScoreRate = BigDecimal(it.schoolScoreRate ?: .0).setScale(2, RoundingMode.HALF_UP).toDouble()
                // -1.0 marks a missing overall score rate
                val scoreRate = BigDecimal(it.scoreRateUnion ?: -1.0).setScale(2, RoundingMode.HALF_UP).toDouble()
                xLabels.add(it.questionOrder ?: "-")
                classScoreRates.add(classScoreRate)
                schoolScoreRates.add(schoolScoreRate)
                scoreRates.add(scoreRate)
            }

            // The overall series needs both the flag and at least one real rate; if every entry
            // carries -1.0, the series is left out even when isDisplayAreaAvg is true.
            val isShowAvg = isDisplayAreaAvg && scoreRates.any { it != -1.0 }

            val series = mutableListOf<AASeriesElement>()
            series.add(AASeriesElement()
                .name("班级")
                .color(Accent2.toArgb().toHexColor())
                .data(classScoreRates.toTypedArray<Any>()))
            series.add(AASeriesElement()
                .name("学校")
                .color(Accent1.toArgb().toHexColor())
                .data(schoolScoreRates.toTypedArray<Any>()))
            if (isShowAvg) series.add(AASeriesElement()
                .name("整体")
                .color(Accent4.toArgb().toHexColor())
                .data(scoreRates.toTypedArray<Any>()))

            // scoreRates is included even when its series is hidden, but its -1.0 markers can
            // never lift the maximum above 100.
            val maxValue = max(max(classScoreRates.max(), schoolScoreRates.max()), scoreRates.max())
            // The axis never ends below 100: a top value of 87 gives 0–100, and a top value of
            // 112.5 gives 0–112.5 so that the bar is not clipped.
            val yAxisMax = if (maxValue > 100.0) maxValue.toFloat() else 100f

            val aaChartModel = AAChartModel()
                .animationDuration(0)
                .chartType(AAChartType.Bar)
                .xAxisReversed(true)
                .yAxisTitle("")
                .yAxisMin(0f)
                .yAxisMax(yAxisMax)
                .dataLabelsEnabled(true)
                .dataLabelsStyle(AAStyle().fontSize(8).color(FontDescColor.toArgb().toHexColor()))
                .series(series.toTypedArray<Any>())
                .categories(xLabels.toTypedArray())
                .touchEventEnabled(true)
            val aaOptions = aaChartModel.aa_toAAOptions()
            // Lets data labels stay drawn even where neighbouring bars would make them overlap;
            // the safe calls skip this when the options have no series data labels.
            aaOptions.plotOptions?.series?.dataLabels?.allowOverlap = true
            return aaOptions
        }
        return null
    }

    // Returns null unless the result succeeded; otherwise builds a header row plus one row per
    // entry, with column spans and widths taken from the header.
    fun parseClassScoreRateTableUnion(
        result: ClassScoreRateBean,
        classNum: String?,
        isDisplayAreaAvg: Boolean,
        sort: Sort?,
        sortColumn: Int?,
    ): TableEntityV2? {
        if (!result.isSuccess) return null


        // A column is shown only when data is non-null and no entry holds -1.0 in that field, so
        // one missing value hides the column for every row. A non-null empty list passes, because
        // none() is true on an empty list.
        val isShowSubjectTop = result.data?.filterNotNull()?.none { it.maxScoreRateUnion == -1.0 } ?: false
        val isShowWhole = (result.data?.filterNotNull()?.none { it.scoreRateUnion == -1.0 } ?: false) && isDisplayAreaAvg
        val isShowWholeContrast = (result.data?.filterNotNull()?.none { it.scoreRateContrastUnion == -1.0 } ?: false) && isDisplayAreaAvg

        val rows: MutableList<RowCells> = ArrayList()

        val weights = mutableListOf<Float>()
        var cellWidth: MutableList<Dp> = mutableListOf()

        // Header cells are added under the same conditions and in the same order as the data cells
        // below; changing one side alone shifts values under the wrong headings.
        val titleRow = RowCells.fastRow {
            rowBackground = WhiteF5
            add("题号")
            add("分值")
            add("平均分")
            if (!classNum.isNullOrBlank()) {
                // Only the column that matches sortColumn shows the ascending or descending icon;
                // every other sortable column shows the default icon.
                val sortIcon = when (sortColumn) {
                    1 -> when (sort) {
                        Sort.ASC -> R.drawable.ic_sort_table_asc
                        Sort.DESC -> R.drawable.ic_sort_table_desc
                        else -> R.drawable.ic_sort_table_def
                    }
                    else -> R.drawable.ic_sort_table_def
                }
                // The class-rate column, and its sort column 1, exist only when classNum is
                // non-blank.
                add("本班\n得分率", sortColumn = 1, sortIcon = sortIcon)
            }
            if (isShowSubjectTop) {
                add("学科高位班级\n得分率")
            }
            val sortIcon = when (sortColumn) {
                2 -> when (sort) {
                    Sort.ASC -> R.drawable.ic_sort_table_asc
                    Sort.DESC -> R.drawable.ic_sort_table_desc
                    else -> R.drawable.ic_sort_table_def
                }
                else -> R.drawable.ic_sort_table_def
            }
            add("本校\n得分率", sortColumn = 2, sortIcon = sortIcon)
            if (isShowWhole) {
                val sortIcon = when (sortColumn) {
                    3 -> when (sort) {
                        Sort.ASC -> R.drawable.ic_sort_table_asc
                        Sort.DESC -> R.drawable.ic_sort_table_desc
                        else -> R.drawable.ic_sort_table_def
                    }
                    else -> R.drawable.ic_sort_table_def
                }
                add("整体\n得分率", sortColumn = 3, sortIcon = sortIcon)
            }
            if (!classNum.isNullOrBlank()) {
                add("校对比")
            }
            if (isShowWholeContrast) {
                add("整体对比")
            }
            add("满分人数")
        }
        rows.add(titleRow)
        // The span and width lists follow the header only: the subject-top column gets weight 2
        // and 90.dp, and every other column gets weight 1 and 68.dp, so both lists have one entry
        // per header cell.
        titleRow.cells.forEachIndexed { index, rowCell ->
            if (rowCell.cellContent.startsWith("学科高位班级")) {
                weights.add(2f)
                cellWidth.add(90.dp)
            } else {
                weights.add(1f)
                cellWidth.add(68.dp)
            }
        }

        // A null sort keeps the server order. Sort column 1 orders by class rate and 2 by school
        // rate; any other value, including null or 3, orders by the overall rate. Entries whose
        // key is null come first in ascending order and last in descending order.
        val dataList = if (sort == null) {
            result.data?.filterNotNull() ?: emptyList()
        } else {
            result.data?.filterNotNull()?.let {
                if (sort == Sort.ASC) {
                    it.sortedBy {
                        when (sortColumn) {
                            1 -> it.classScoreRate
                            2 -> it.schoolScoreRate
                            else -> it.scoreRateUnion
                        }
                    }
                } else {
                    it.sortedByDescending {
                        when (sortColumn) {
                            1 -> it.classScoreRate
                            2 -> it.schoolScoreRate
                            else -> it.scoreRateUnion
                        }
                    }
                }
            } ?: emptyList()
        }
        for (item in dataList) {
            rows.add(RowCells.fastRow {
                // Tags the row with its question order.
                rowStringData = item.questionOrder
                add(item.questionOrder)
                add(item.score?.scaleNumber())
                add(item.avgScore?.scaleNumber())

                if (!classNum.isNullOrBlank()) {
                    // Values are formatted by scaleNumber and suffixed with "%"; a null value
                    // gives a null cell content.
                    add(item.classScoreRate?.scaleNumber()?.plus("%"))
                }

                if (isShowSubjectTop) {
                    add(item.maxScoreRateUnion?.scaleNumber()?.plus("%"))
                }

                add(item.schoolScoreRate?.scaleNumber()?.plus("%"))

                if (isShowWhole) {
                    add(item.scoreRateUnion?.scaleNumber()?.plus("%"))
                }

                if (!classNum.isNullOrBlank()) {
                    add(buildAnnotatedString {
                        // A negative contrast is drawn in Accent1, and anything else in the normal
                        // content color. A null contrast counts as 0.0 for the color and shows as
                        // empty text.
                        withStyle(style = SpanStyle((item.scoreRateContrast ?: 0.0).let { if (it < 0.0) Accent1 else FontContentColor })) {
                            append(item.scoreRateContrast?.scaleNumber()?.plus("%") ?: "")
                        }
                    })
                }

                if (isShowWholeContrast) {
                    add(buildAnnotatedString {
                        withStyle(style = SpanStyle((item.scoreRateContrastUnion ?: 0.0).let { if (it < 0.0) Accent1 else FontContentColor })) {
                            append(item.scoreRateContrastUnion?.scaleNumber()?.plus("%") ?: "")
                        }
                    })
                }

                // The last cell, for the full-score headcount, is the entry's total.
                add(item.total)
            })
        }

        // Rows keep the header first, followed by data rows in dataList order.
        return TableEntityV2(
            rows,
            TableConfig(
                spans = weights,
                widths = cellWidth,
            )
        )
    }
}
