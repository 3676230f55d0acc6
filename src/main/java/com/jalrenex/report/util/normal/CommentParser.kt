/*
 * Turns report response beans into table models (TableEntityV2) and one bar-chart configuration
 * (AAOptions). Each table parser returns null when the response reports failure. Otherwise it
 * builds RowCells rows through RowCells.fastRow, with the header first where there is one, and
 * pairs them with a TableConfig of column weights and, for the wider tables, minimum widths. The
 * two score-rate table parsers take the current sort direction and column from the caller. They
 * use these both to pick the header sort icons and to order the data rows with the same column
 * mapping. A tapped sortable header reports its column number (1, 2 or 3) through cellData, so the
 * caller can pass it back in as sortColumn.
 */
package com.jalrenex.report.util.normal

import android.os.Build
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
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
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowBuilder
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.R
import com.jalrenex.report.bean.ClassCommentBean
import com.jalrenex.report.bean.ClassScoreRateBean
import com.jalrenex.report.bean.DifficultyAnalysisBean
import com.jalrenex.report.bean.EvolutionAreaBean
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max

// A sortable header cell: the sort column it reports when tapped, and the sort icon after the text.
private fun RowBuilder.add(content: Any?, sortColumn: Int, sortDrawable: Int) = add(content, cellData = sortColumn, iconEnd = sortDrawable)

/**
 * Holds no state; every call builds new row and width lists, so results from separate calls share
 * nothing.
 */
object CommentParser {

    // Always yields exactly three rows on success, because a missing data object or field falls
    // back to an empty string rather than dropping the row.
    fun parseDifficultyAnalysis(result: DifficultyAnalysisBean): TableEntityV2? {
        if (!result.isSuccess) return null // 请求失败

        val cells = arrayListOf<RowCells>()

        listOf(
            "简单题" to (result.data?.difficultyVO?.simpleQuestions ?: ""),
            "中等题" to (result.data?.difficultyVO?.mediumQuestions ?: ""),
            "难题" to (result.data?.difficultyVO?.difficultQuestions ?: "")
        ).forEachIndexed { index, pair ->
            cells.add(
                RowCells.fastRow {
                    // Indexes 0 and 2 are shaded, so the simple and difficult rows are grey and
                    // the medium row is plain.
                    rowBackground = if (index % 2 == 0) whiteF5 else Color.Unspecified
                    add(pair.first)
                    add(pair.second, textAlign = TextAlign.Start)
                }
            )
        }


        // Weights 1:3 give the question list three quarters of the width; no minimum widths are
        // passed here.
        return TableEntityV2(cells, TableConfig(listOf(1f, 3f)))
    }

    // The first pair is a caption row inside the body rather than a separate header, followed by
    // five bands from highest to lowest rate; a missing band becomes an empty cell.
    fun parseClassComment(result: ClassCommentBean): TableEntityV2? {
        if (!result.isSuccess) return null

        val cells = arrayListOf<RowCells>()

        listOf(
            "得分率分段" to "题号",
            "得分率[80%-100%]" to (result.data?.questionScore1 ?: ""),
            "得分率[60%-80%]" to (result.data?.questionScore2 ?: ""),
            "得分率[40%-60%]" to (result.data?.questionScore3 ?: ""),
            "得分率[20%-40%]" to (result.data?.questionScore4 ?: ""),
            "得分率[0%-20%]" to (result.data?.questionScore5 ?: ""),
        ).forEachIndexed { index, pair ->
            cells.add(RowCells.fastRow {
                // Only the caption row at index 0 is shaded, so it stands out as the header.
                rowBackground = if (index == 0) whiteF5 else Color.Unspecified
                add(pair.first)
                add(pair.second, textAlign = TextAlign.Start)
            })
        }

        return TableEntityV2(cells, TableConfig(listOf(4f, 6f)))
    }

    // Builds a fixed seven-column table. Sort column 1 means the class rate and 2 the school rate;
    // any other value, including null, sorts by scoreRateUnion, which this table does not display.
    fun parseClassScoreRateTable(result: ClassScoreRateBean, sort: Sort?, sortColumn: Int?): TableEntityV2? {
        if (!result.isSuccess) return null // 请求失败

        ///////////// 表格分列比例、最小宽度
        val fractions = arrayListOf<Float>()
        val cellMinWidths = arrayListOf<Dp>()

        ///////////// 添加表头
        val source = arrayListOf<RowCells>()
        val header = RowCells.fastRow {
            rowBackground = whiteF5

            add("题号")
            add("分值")
            add("平均分")

            // Collapses the sort direction to 1 or 2, or -1 when no sort is active. Only the
            // header whose column equals sortColumn can show an ascending or descending icon; with
            // sort null even that header keeps the default icon.
            val sortType = when (sort) {
                Sort.ASC -> 1
                Sort.DESC -> 2
                else -> -1
            }

            // 班级得分率
            add("班级\n得分率", sortColumn = 1, sortDrawable = when (sortColumn == 1) {
                // This header is highlighted only when sortColumn is exactly 1; a null sortColumn
                // leaves both sortable headers on the default icon.
                false -> R.drawable.ic_sort_table_def // 默认
                true -> when (sortType) {
                    1 -> R.drawable.ic_sort_table_asc // 升序
                    2 -> R.drawable.ic_sort_table_desc // 降序
                    else -> R.drawable.ic_sort_table_def // 默认
                }
            })
            // 本校得分率
            add("本校\n得分率", sortColumn = 2, sortDrawable = when (sortColumn == 2) {
                false -> R.drawable.ic_sort_table_def // 默认
                true -> when (sortType) {
                    1 -> R.drawable.ic_sort_table_asc // 升序
                    2 -> R.drawable.ic_sort_table_desc // 降序
                    else -> R.drawable.ic_sort_table_def // 默认
                }
            })
            // 校对比
            add("校对比")
            // 满分人数
            add("满分人数")
        }
        // 固定7列
        source.add(header)
        // Gives each of the seven header cells weight 1 and a 68dp minimum, so the table needs at
        // least 476dp and scrolls when narrower.
        repeat(header.cells.size) {
            fractions.add(1f)
            cellMinWidths.add(68.dp)
        }

        ///////////// 添加表格数据
        val data = result.data?.filterNotNull() ?: emptyList()
        // A null sort keeps the server order. Any non-null sort other than ASC sorts descending.
        // Both sorts are stable, and null rates compare as smallest, so null rates come first when
        // ascending and last when descending.
        val sortedData = if (sort == null) data
        else if (sort == Sort.ASC) data.sortedBy {
            when (sortColumn) {
                1 -> it.classScoreRate
                2 -> it.schoolScoreRate
                else -> it.scoreRateUnion
            }
        } else data.sortedByDescending {
            when (sortColumn) {
                1 -> it.classScoreRate
                2 -> it.schoolScoreRate
                else -> it.scoreRateUnion
            }
        }

        sortedData.forEach { body ->
            val current = RowCells.fastRow {
                rowStringData = body.questionOrder

                add(body.questionOrder) // 题号
                // A null score or average becomes a null cell, not an empty string.
                add(body.score?.scaleNumber()) // 分值
                add(body.avgScore?.scaleNumber()) // 平均分
                add(body.classScoreRate?.percent()) // 班级得分率
                add(body.schoolScoreRate?.percent()) // 本校得分率
                // 校对比（对比值 < 0 ? accent1 : 字体默认色）
                add(buildAnnotatedString {
                    // A null contrast counts as 0.0, so it gets the default colour and an empty
                    // text; for example -0.05 is drawn in accent1 and 0.05 in the content colour.
                    withStyle(SpanStyle(if ((body.scoreRateContrast ?: 0.0) < 0.0) accent1 else fontContentColor)) {
                        append(body.scoreRateContrast?.percent() ?: "")
                    }
                })
                add(body.total) // 满分人数
            }

            source.add(current)
        }

        return TableEntityV2(source, TableConfig(fractions, cellMinWidths))
    }

    // Builds the union variant, whose column set depends on the data and flags. Three fixed
    // columns, school rate and full-mark count always appear; class rate and school contrast need
    // a non-blank classNum; the other three columns are conditional. The result has between 5 and
    // 10 columns.
    fun parseClassScoreRateTableUnion(
        result: ClassScoreRateBean,
        classNum: String?,
        isDisplayAreaAvg: Boolean,
        sort: Sort?,
        sortColumn: Int?
    ): TableEntityV2? {
        if (!result.isSuccess) return null

        // 是否显示学科高位班级得分率
        val showHigherClass = result.data?.filterNotNull()?.none { it.maxScoreRateUnion == -1.0 } ?: false
        // 是否显示整体得分率
        val showUnionScoreRate = result.data?.filterNotNull()
            ?.let { isDisplayAreaAvg && it.none { scaleNumber -> scaleNumber.scoreRateUnion == -1.0 } } ?: false
        // 是否显示整体对比
        val showUnionScoreRateContrast = result.data?.filterNotNull()
            ?.let { isDisplayAreaAvg && it.none { scaleNumber -> scaleNumber.scoreRateContrastUnion == -1.0 } } ?: false

        val cells = arrayListOf<RowCells>()

        ///////////// 表格分列比例、最小宽度
        val fractions = arrayListOf<Float>()
        val cellMinWidths = arrayListOf<Dp>()

        ///////////// 添加表头
        val header = RowCells.fastRow {
            rowBackground = whiteF5

            add("题号")
            add("分值")
            add("平均分")
            val sortType = when (sort) {
                Sort.ASC -> 1
                Sort.DESC -> 2
                else -> -1
            }

            // 本班得分率（班级号为空则不显示）
            if (!classNum.isNullOrBlank()) {
                add("本班\n得分率", sortColumn = 1, sortDrawable = when (sortColumn == 1) {
                    false -> R.drawable.ic_sort_table_def // 默认
                    true -> when (sortType) {
                        1 -> R.drawable.ic_sort_table_asc // 升序
                        2 -> R.drawable.ic_sort_table_desc // 降序
                        else -> R.drawable.ic_sort_table_def // 默认
                    }
                })
            }

            if (showHigherClass) {
                add("学科高位班级\n得分率")
            }

            // 本校得分率
            add("本校\n得分率", sortColumn = 2, sortDrawable = when (sortColumn == 2) {
                false -> R.drawable.ic_sort_table_def // 默认
                true -> when (sortType) {
                    1 -> R.drawable.ic_sort_table_asc // 升序
                    2 -> R.drawable.ic_sort_table_desc // 降序
                    else -> R.drawable.ic_sort_table_def // 默认
                }
            })
            // 整体得分率
            if (showUnionScoreRate) {
                // Column 3 is sortable only here. The sorting code below has no explicit case for
                // it and falls through to scoreRateUnion, which is exactly this column.
                add("整体\n得分率", sortColumn = 3, sortDrawable = when (sortColumn == 3) {
                    false -> R.drawable.ic_sort_table_def // 默认
                    true -> when (sortType) {
                        1 -> R.drawable.ic_sort_table_asc // 升序
                        2 -> R.drawable.ic_sort_table_desc // 降序
                        else -> R.drawable.ic_sort_table_def // 默认
                    }
                })
            }

            // 校对比（班级号为空则不显示）
            if (!classNum.isNullOrBlank()) {
                add("校对比")
            }
            // 整体对比
            if (showUnionScoreRateContrast) {
                add("整体对比")
            }

            // 满分人数
            add("满分人数")

        }

        cells.add(header)

        // Finds the wide column by its header text prefix, so renaming that header silently turns
        // it back into a normal column. It gets weight 2 and a 90dp minimum; with all 10 columns
        // shown the weights total 11.
        repeat(header.cells.size) {
            when (header.cells[it].cellContent.startsWith("学科高位班级")) {
                true -> {
                    fractions.add(2f)
                    cellMinWidths.add(90.dp)
                }

                false -> {
                    fractions.add(1f)
                    cellMinWidths.add(68.dp)
                }
            }
        }

        ///////////// 添加表格数据
        val data = result.data?.filterNotNull() ?: emptyList()
        // Same ordering rules as the seven-column table; sortColumn 3 and null both sort by
        // scoreRateUnion.
        val sortedData = if (sort == null) data
        else if (sort == Sort.ASC) data.sortedBy {
            when (sortColumn) {
                1 -> it.classScoreRate
                2 -> it.schoolScoreRate
                else -> it.scoreRateUnion
            }
        } else data.sortedByDescending {
            when (sortColumn) {
                1 -> it.classScoreRate
                2 -> it.schoolScoreRate
                else -> it.scoreRateUnion
            }
        }

        sortedData.forEach { body ->
            val current = RowCells.fastRow {
                rowStringData = body.questionOrder

                add(body.questionOrder) // 题号
                add(body.score?.scaleNumber()) // 分值
                add(body.avgScore?.scaleNumber()) // 平均分
                // Each conditional cell repeats its header's condition in the same position.
                // Adding or reordering one side without the other shifts every later cell under
                // the wrong header.
                if (!classNum.isNullOrBlank()) {
                    add(body.classScoreRate?.percent()) // 本班得分率
                }
                if (showHigherClass) {
                    // Shown only when no row holds -1.0, so a displayed value here is never the
                    // missing marker.
                    add(body.maxScoreRateUnion?.percent())
                }

                add(body.schoolScoreRate?.percent()) // 本校得分率

                if (showUnionScoreRate) {
                    add(body.scoreRateUnion?.percent()) // 整体得分率
                }

                if (!classNum.isNullOrBlank()) {
                    // 校对比（对比值 < 0 ? accent1 : 字体默认色）
                    add(buildAnnotatedString {
                        withStyle(SpanStyle(if ((body.scoreRateContrast ?: 0.0) < 0.0) accent1 else fontContentColor)) {
                            append(body.scoreRateContrast?.percent() ?: "")
                        }
                    })
                }

                if (showUnionScoreRateContrast) {
                    // 整体对比（对比值 < 0 ? accent1 : 字体默认色）
                    add(buildAnnotatedString {
                        withStyle(SpanStyle(if ((body.scoreRateContrastUnion ?: 0.0) < 0.0) accent1 else fontContentColor)) {
                            // This contrast is formatted through scaleNumber with a literal "%"
                            // appended, while the school contrast above goes through percent().
                            append(body.scoreRateContrastUnion?.scaleNumber()?.plus("%") ?: "")
                        }
                    })
                }

                add(body.total) // 满分人数
            }

            cells.add(current)
        }

        return TableEntityV2(cells, TableConfig(fractions, cellMinWidths))
    }

    // Builds the bar-chart options, or null when the result is null or its data list is null or
    // empty. Unlike the table parsers, it does not check isSuccess.
    fun parseClassScoreRatePlot(
        result: ClassScoreRateBean?, classNum: String?, isUnion: Boolean,
        isDisplayAreaAvg: Boolean
    ): AAOptions? {
        if (result == null) return null

        val data = result.data
        if (data.isNullOrEmpty()) return null

        val categories = arrayListOf<String>()
        val classData = arrayListOf<Double>()
        val schoolData = arrayListOf<Double>()
        val unionData = arrayListOf<Double>() // 联考才显示整体

        // Fills the category list and the three value lists in step, one entry per non-null row,
        // so the series stay aligned with the categories.
        data.filterNotNull().forEachIndexed { _, body ->
            // 得分率保留两位小数
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val classScore = android.icu.math.BigDecimal(body.classScoreRate ?: 0.0)
                val schoolScore = android.icu.math.BigDecimal(body.schoolScoreRate ?: 0.0)
                val unionScore = android.icu.math.BigDecimal(body.scoreRateUnion ?: -1.0)

                classData.add(
                    classScore.setScale(2, android.icu.math.BigDecimal.ROUND_HALF_UP).toDouble()
                )
                schoolData.add(
                    schoolScore.setScale(2, android.icu.math.BigDecimal.ROUND_HALF_UP).toDouble()
                )
                unionData.add(
                    unionScore.setScale(2, android.icu.math.BigDecimal.ROUND_HALF_UP).toDouble()
                )
            } else {
                val classScore = BigDecimal(body.classScoreRate ?: 0.0)
                val schoolScore = BigDecimal(body.schoolScoreRate ?: 0.0)
                val unionScore = BigDecimal(body.scoreRateUnion ?: -1.0)

                classData.add(
                    classScore.setScale(2, RoundingMode.HALF_UP).toDouble()
                )
                schoolData.add(
                    schoolScore.setScale(2, RoundingMode.HALF_UP).toDouble()
                )
                unionData.add(
                    unionScore.setScale(2, RoundingMode.HALF_UP).toDouble()
                )
            }
            // A null question order is labelled "-" so the category list keeps its length.
            categories.add(body.questionOrder ?: "-")
        }

        // Unlike the table, which hides the column if any row is -1.0, the chart shows the
        // whole-group series when at least one value differs from -1.0 and isDisplayAreaAvg is
        // true.
        val scoreRateUnionSeries = (isDisplayAreaAvg && unionData.any { it != -1.0 })

        val classSeries = AASeriesElement().name("班级").color(accent2.toArgb().toHexColor()).data(classData.toTypedArray<Any>())
        val schoolSeries = AASeriesElement().name("学校").color(accent1.toArgb().toHexColor()).data(schoolData.toTypedArray<Any>())
        val unionSeries = AASeriesElement().name("整体").color(accent4.toArgb().toHexColor()).data(unionData.toTypedArray<Any>())

        val series = arrayListOf<AASeriesElement>()
        // In non-union mode the class and school series are always shown and the whole-group
        // series never is. In union mode the class series needs a classNum and the whole-group
        // series needs the flag above.
        if (isUnion) {
            if (!classNum.isNullOrBlank()) {
                series.add(classSeries)
            }
            series.add(schoolSeries)

            if (scoreRateUnionSeries) {
                series.add(unionSeries)
            }
        } else {
            series.add(classSeries)
            series.add(schoolSeries)
        }

        // The axis top comes from class and school values only, even when the whole-group series
        // is shown. A top value of 87.3 keeps the axis at 100, while 112.0 raises it to 112.
        val maxScore = max(classData.max(), schoolData.max())

        // y 轴上限至少为 100
        val unionMax = if (maxScore > 100.0) maxScore.toFloat() else 100f

        // Sets the animation duration to 0, uses a Bar chart, and adds 8-point data labels in the
        // description colour. The y-axis title is an empty string.
        return AAChartModel()
            .animationDuration(0)
            .chartType(AAChartType.Bar)
            .xAxisReversed(true)
            .yAxisTitle("")
            .yAxisMin(0f)
            .yAxisMax(unionMax)
            .dataLabelsEnabled(true)
            .dataLabelsStyle(
                AAStyle()
                    .fontSize(8)
                    .color(fontDescColor.toArgb().toHexColor())
            )
            .series(series.toTypedArray<Any>())
            .categories(categories.toTypedArray())
            .touchEventEnabled(true)
            .aa_toAAOptions().apply {
                // Set after conversion, because the overlap switch lives on the options object;
                // the safe calls make this a no-op when plotOptions, series or dataLabels is null.
                plotOptions?.series?.dataLabels?.allowOverlap = true // 允许显示所有数据标签
            }
    }

    // Builds one header row plus one row per non-null student. A null student list leaves just the
    // header.
    fun parseEvolutionArea(result: EvolutionAreaBean): TableEntityV2? {
        if (!result.isSuccess) return null // 请求失败

        val cells = arrayListOf<RowCells>()

        // 表头
        val header = RowCells.fastRow {
            rowBackground = whiteF5
            add("姓名")
            add("最近发展区题号")
        }
        cells.add(header)

        // 表格数据
        val studentVOs = result.data?.studentVOs
        studentVOs?.filterNotNull()?.forEachIndexed { index, bean ->
            // 组装题号
            val order = bean.questionOrders?.filterNotNull()?.joinToString(",")
            cells.add(RowCells.fastRow {
                // The index counts only the filtered students. The first student row (index 0) is
                // unshaded, alternating with the shaded header.
                rowBackground = if (index % 2 != 0) whiteF5 else Color.Unspecified
                add(bean.name)
                add(order)
            })
        }

        // Weights 2:3 give the question list the wider column; no minimum widths are passed.
        return TableEntityV2(cells, TableConfig(listOf(2f, 3f)))
    }
}
