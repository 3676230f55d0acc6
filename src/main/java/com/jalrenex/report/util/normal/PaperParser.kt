/*
 * Turns report beans into display models: TableEntityV2 tables, built from RowCells rows and a
 * TableConfig of column spans and widths, and an AAOptions bar chart. Every function returns null
 * when the bean's isSuccess is false. Otherwise it adds a fixed header or label row where there is
 * one, then one row or data point for each non-null item. The score-rate table and the score-rate
 * chart read the same ClassScoreRateBean. Both use the isUnion and classNum switches to decide
 * which columns or series appear. Nothing is kept between calls.
 */
package com.jalrenex.report.util.normal

import android.icu.math.BigDecimal
import android.os.Build
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.display
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.lib.util.extension.toPercent
import com.jalrenex.report.bean.ClassCommentBean
import com.jalrenex.report.bean.ClassScoreRateBean
import com.jalrenex.report.bean.DifficultyAnalysisBean
import com.jalrenex.report.bean.EvolutionAreaBean
import java.math.RoundingMode

/**
 * Stateless holder; each function depends only on its arguments and the shared colour constants.
 */
object PaperParser {
    /**
     * 解析练习困难度
     */
    fun parseDifficultyAnalysis(result: DifficultyAnalysisBean): TableEntityV2? {
        // A failed result gives null instead of an empty table.
        if (!result.isSuccess) return null
        val list = mutableListOf<RowCells>()
        // Three fixed rows, one for each difficulty level; missing data shows an empty string
        // rather than "-". Rows are appended to list inside the lambda, and even indexes 0 and 2
        // get the whiteF5 background, so only the middle row is unshaded.
        listOf(
            "简单题" to (result.data?.difficultyVO?.simpleQuestions ?: ""),
            "中等题" to (result.data?.difficultyVO?.mediumQuestions ?: ""),
            "难题" to (result.data?.difficultyVO?.difficultQuestions ?: "")
        ).mapIndexed { index, pair ->
            list.add(
                RowCells(
                    background = if (index % 2 == 0) whiteF5 else Color.Unspecified,
                    cells = listOf(
                        CellEntity.Cell(text = pair.first),
                        CellEntity.Cell(text = pair.second, textAlign = TextAlign.Start, padding = PaddingValues(8.dp))
                    )
                )
            )
        }
        // Weights 1:3 give the label column a quarter of the total weight.
        val config = TableConfig(
            spans = listOf(1f, 3f)
        )
        return TableEntityV2(list, config)
    }

    /**
     * 解析班级总评语
     */
    fun parseClassComment(result: ClassCommentBean): TableEntityV2? {
        // A failed result gives null instead of an empty table.
        if (!result.isSuccess) return null
        val list = mutableListOf<RowCells>()
        // The first pair is the header row and the only shaded one (index 0); the five bands
        // follow from highest to lowest score rate, and a missing band shows an empty string.
        listOf(
            "得分率分段" to "题号",
            "得分率[80%-100%]" to (result.data?.questionScore1 ?: ""),
            "得分率[60%-80%]" to (result.data?.questionScore2 ?: ""),
            "得分率[40%-60%]" to (result.data?.questionScore3 ?: ""),
            "得分率[20%-40%]" to (result.data?.questionScore4 ?: ""),
            "得分率[0%-20%]" to (result.data?.questionScore5 ?: "")
        ).mapIndexed { index, pair ->
            list.add(
                RowCells(
                    background = if (index == 0) whiteF5 else Color.Unspecified,
                    cells = listOf(
                        CellEntity.Cell(text = pair.first),
                        CellEntity.Cell(text = pair.second, textAlign = TextAlign.Start, padding = PaddingValues(horizontal = 8.dp))
                    )
                )
            )
        }
        // Weights 4:6 give the band label 40% of the total weight.
        val config = TableConfig(
            spans = listOf(4f, 6f)
        )
        return TableEntityV2(list, config)
    }

    /**
     * 解析得分率表格
     * isUnion 是否是联考
     */
    fun parseClassScoreRateTable(result: ClassScoreRateBean, isUnion: Boolean, classNum: String?): TableEntityV2? {
        if (!result.isSuccess) return null
        // Each flag is true only when data is non-null and no item holds the -1.0 marker; a null
        // list makes the `== true` comparison false, while an empty list makes none() true. A
        // single row with -1.0 hides that column for every row, e.g. rates 85.0 and -1.0 give
        // false.
        val isHaveMaxSclassRankRate = result.data?.filterNotNull()?.none { it.maxScoreRateUnion == -1.0 } == true // 是否有学科高位班级得分率
        val isHaveClassRankRate = result.data?.filterNotNull()?.none { it.scoreRateUnion == -1.0 } == true       // 是否有班级得分率(整体)
        val isHaveUnionRate = result.data?.filterNotNull()?.none { it.scoreRateContrastUnion == -1.0 } == true   // 是否有得分率对比(整体)

        // Parallel lists with one weight and one fixed width for each header title, filled at 136.
        val columnW = mutableListOf<Float>()
        val columnWidth = mutableListOf<Dp>()
        val list = mutableListOf<RowCells>()
        val headerTitles = mutableListOf<String>()
        // Union mode has a school view when classNum is blank (four to six columns) and a class
        // view otherwise (five to eight columns); non-union mode always has five columns with 分值
        // last.
        if (isUnion) {
            headerTitles.add("题号")
            headerTitles.add("分值")
            if (classNum.isNullOrBlank()) {
                headerTitles.add("学科高位学校得分率")
                headerTitles.add("本校得分率")
                if (isHaveClassRankRate) headerTitles.add("整体得分率")
                if (isHaveUnionRate) headerTitles.add("整体对比")
            } else {
                if (isHaveMaxSclassRankRate) headerTitles.add("学科高位班级得分率")
                headerTitles.add("本班得分率")
                headerTitles.add("校得分率")
                if (isHaveClassRankRate) headerTitles.add("整体得分率")
                headerTitles.add("校对比")
                if (isHaveUnionRate) headerTitles.add("整体对比")
            }
        } else {
            headerTitles.add("题号")
            headerTitles.add("班级得分率")
            headerTitles.add("校得分率")
            headerTitles.add("校对比")
            headerTitles.add("分值")
        }

        // In union mode, the column that lands at index 2 gets weight 2 and 90.dp. That is
        // 学科高位学校得分率 in the school view, and in the class view either 学科高位班级得分率 or, when that
        // column is dropped, 本班得分率.
        headerTitles.indices.forEach {
            if (isUnion) {
                if (it == 2) {
                    columnW.add(2f)
                    columnWidth.add(90.dp)
                } else {
                    columnW.add(1f)
                    columnWidth.add(68.dp)
                }
            } else {
                columnW.add(1f)
                columnWidth.add(68.dp)
            }
        }

        // Header row, shaded, with one plain cell for each title.
        list.add(
            RowCells(
                background = whiteF5,
                cells = headerTitles.map { CellEntity.Cell(text = it) }
            )
        )
        // Each data row has to add cells in exactly the order and under the same flags as
        // headerTitles; otherwise values shift under the wrong headers.
        result.data?.filterNotNull()?.forEach {
            list.add(
                RowCells(
                    rowStringData = it.questionOrder,
                    cells = mutableListOf<CellEntity.Cell>().apply {
                        // Union rows start with question number and score, matching the first two
                        // union headers.
                        if (isUnion) {
                            // 添加题号
                            add(CellEntity.Cell(text = it.questionOrder ?: "-"))
                            // 添加分值
                            add(CellEntity.Cell(text = it.score?.display() ?: "-"))
                            // School view: high-position, school and optional overall cells, then
                            // the overall contrast, whose text colour is themeColor only when the
                            // value is below zero; a null contrast counts as 0.0 and uses
                            // fontContentColor.
                            if (classNum.isNullOrBlank()) {
                                // 添加学科高位学校得分率
                                add(CellEntity.Cell(text = it.maxScoreRateUnion?.toPercent(isMultiply = false) ?: "-"))
                                // 添加本校得分率
                                add(CellEntity.Cell(text = it.schoolScoreRate?.toPercent(isMultiply = false) ?: "-"))
                                // 添加整体得分率
                                if (isHaveClassRankRate) add(CellEntity.Cell(text = it.scoreRateUnion?.toPercent(isMultiply = false) ?: "-"))
                                // 添加整体对比
                                if (isHaveUnionRate) add(
                                    CellEntity.Cell(
                                        text = it.scoreRateContrastUnion?.toPercent(isMultiply = false) ?: "-",
                                        fontStyle = TextStyle(
                                            color = if ((it.scoreRateContrastUnion ?: 0.0) < 0.0) themeColor else fontContentColor,
                                            fontSize = 12.sp
                                        )
                                    )
                                )
                            } else {
                                // 添加学科高位班级得分率
                                if (isHaveMaxSclassRankRate) add(CellEntity.Cell(text = it.maxScoreRateUnion?.toPercent(isMultiply = false) ?: "-"))
                                // 添加本班得分率
                                add(CellEntity.Cell(text = it.classScoreRate?.toPercent(isMultiply = false) ?: "-"))
                                // 添加校得分率
                                add(CellEntity.Cell(text = it.schoolScoreRate?.toPercent(isMultiply = false) ?: "-"))
                                // 添加整体得分率
                                if (isHaveClassRankRate) add(CellEntity.Cell(text = it.scoreRateUnion?.toPercent(isMultiply = false) ?: "-"))
                                // 添加校对比
                                add(
                                    CellEntity.Cell(
                                        text = it.scoreRateContrast?.toPercent(isMultiply = false) ?: "-",
                                        fontStyle = TextStyle(
                                            color = if ((it.scoreRateContrast ?: 0.0) < 0.0) themeColor else fontContentColor,
                                            fontSize = 12.sp
                                        )
                                    )
                                )

                                // The overall contrast in the class view uses the same colouring:
                                // -3.5 shows in themeColor and 2.0 in fontContentColor.
                                if (isHaveUnionRate) add(
                                    CellEntity.Cell(
                                        text = it.scoreRateContrastUnion?.toPercent(isMultiply = false) ?: "-",
                                        fontStyle = TextStyle(
                                            color = if ((it.scoreRateContrastUnion ?: 0.0) < 0.0) themeColor else fontContentColor,
                                            fontSize = 12.sp
                                        )
                                    )
                                )
                            }
                        } else {
                            // Non-union order is question, class, school, contrast, score,
                            // mirroring the five non-union headers.
                            add(
                                CellEntity.Cell(text = it.questionOrder ?: "-")
                            )
                            add(
                                CellEntity.Cell(text = it.classScoreRate?.toPercent(isMultiply = false) ?: "-")
                            )
                            add(
                                CellEntity.Cell(text = it.schoolScoreRate?.toPercent(isMultiply = false) ?: "-")
                            )
                            // A negative school contrast, e.g. -4.0, is drawn in themeColor; a
                            // null one is treated as 0.0 and keeps the content colour.
                            add(
                                CellEntity.Cell(
                                    text = it.scoreRateContrast?.toPercent(isMultiply = false) ?: "-",
                                    fontStyle = TextStyle(
                                        color = if ((it.scoreRateContrast ?: 0.0) < 0.0) themeColor else fontContentColor,
                                        fontSize = 12.sp
                                    )
                                )
                            )
                            add(
                                CellEntity.Cell(text = it.score?.display() ?: "-")
                            )
                        }
                    }
                )
            )
        }
        // Spans and widths come from the per-header lists, so both always have the header count.
        val config = TableConfig(
            spans = columnW,
            widths = columnWidth
        )
        return TableEntityV2(list, config)
    }

    /**
     * 解析得分率图表
     * isUnion 是否是联考
     */
    fun parseClassScoreRatePlot(
        result: ClassScoreRateBean,
        classNum: String?,
        isUnion: Boolean
    ): AAOptions? {
        // A failed result gives null instead of an empty chart.
        if (!result.isSuccess) return null
        val classScore = mutableListOf<Double>()
        val schoolScore = mutableListOf<Double>()
        val unionScore = mutableListOf<Double>()
        // The data are reversed before plotting; the labels at 312 are reversed the same way so
        // that each category lines up with its point. Each rate is rounded half-up to two
        // decimals, e.g. 66.666 becomes 66.67. Null class or school rates become 0.0.
        result.data?.filterNotNull()?.reversed()?.forEachIndexed { index, it ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API N and above the android.icu BigDecimal is used, and a null scoreRateUnion
                // becomes 0.0 here.
                val classRate = BigDecimal(it.classScoreRate ?: 0.0)
                val schoolRate = BigDecimal(it.schoolScoreRate ?: 0.0)
                val unionRate = BigDecimal(it.scoreRateUnion ?: 0.0)

                classScore.add(
                    classRate.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                )
                schoolScore.add(
                    schoolRate.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                )
                unionScore.add(
                    unionRate.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                )
            } else {
                // On API levels below N, java.math.BigDecimal is used. A null scoreRateUnion
                // becomes -1.0 here. This constructor throws NumberFormatException for NaN or
                // infinite rates.
                val classScoreBigDecimal =
                    java.math.BigDecimal(it.classScoreRate ?: 0.0)
                val schoolScoreBigDecimal =
                    java.math.BigDecimal(it.schoolScoreRate ?: 0.0)
                val unionScoreBigDecimal =
                    java.math.BigDecimal(it.scoreRateUnion ?: -1.0)
                classScore.add(
                    classScoreBigDecimal.setScale(2, RoundingMode.HALF_UP)
                        .toDouble()
                )
                schoolScore.add(
                    schoolScoreBigDecimal.setScale(2, RoundingMode.HALF_UP)
                        .toDouble()
                )
                unionScore.add(
                    unionScoreBigDecimal.setScale(2, RoundingMode.HALF_UP)
                        .toDouble()
                )
            }
        }
        // -1.0 marks missing overall data. The series has data if any point differs from -1.0, so
        // an empty list gives false. A 0.0 from the API N branch counts as data.
        val isHasUnionData = unionScore.any { it != -1.0 }

        // Union charts use short series names; other charts use the rate captions. Colours go from
        // Compose Color to ARGB and then to a hex string.
        val classSeries = AASeriesElement()
            .name(if (isUnion) "班级" else "班级得分率%")
            .color(accent2.toArgb().toHexColor())
            .data(classScore.toTypedArray<Any>())
        val schoolSeries = AASeriesElement()
            .name(if (isUnion) "学校" else "校得分率%")
            .color(accent1.toArgb().toHexColor())
            .data(schoolScore.toTypedArray<Any>())
        val unionSeries = AASeriesElement()
            .name("整体")
            .color(accent3.toArgb().toHexColor())
            .data(unionScore.toTypedArray<Any>())

        // Labels come from the same filtered, reversed list as the series, so the category count
        // equals the point count; a missing question number shows as "-".
        val classLabels = (result.data?.filterNotNull()?.reversed() ?: emptyList()).map { it.questionOrder ?: "-" }.toTypedArray().copyOf()

        // Animation is off. The y axis runs from 0 to the larger of the class and school maxima,
        // but never below 100: maxima 87.5 and 92.0 give 100, and 112.3 gives 112.3. Overall
        // values do not raise the maximum.
        val model = AAChartModel()
            .animationDuration(0)
            .chartType(AAChartType.Bar)
            .yAxisTitle("")
            .yAxisMin(0f)
            .yAxisMax(
                kotlin.math.max(
                    classScore.maxOrNull() ?: 0.0,
                    schoolScore.maxOrNull() ?: 0.0
                ).let { if (it > 100.0) it.toFloat() else 100f }
            )
            .dataLabelsEnabled(true)
            .dataLabelsStyle(AAStyle().fontSize(8).color(fontDescColor.toArgb().toHexColor()))
            .series(
                if (isUnion) {
                    // The school view leaves out the class series; the overall series is added
                    // only when isHasUnionData is true. Non-union charts always show class and
                    // school.
                    if (classNum.isNullOrBlank()) {
                        if (isHasUnionData) arrayOf(schoolSeries, unionSeries) else arrayOf(schoolSeries)
                    } else {
                        if (isHasUnionData) arrayOf(classSeries, schoolSeries, unionSeries) else arrayOf(classSeries, schoolSeries)
                    }
                } else {
                    arrayOf(classSeries, schoolSeries)
                }
            )
            .categories(classLabels)
            .touchEventEnabled(true)
        val options = model.aa_toAAOptions()
        // Set after conversion so that data labels may overlap instead of being hidden; if any
        // part of the safe-call chain is null, nothing changes.
        options.plotOptions?.series?.dataLabels?.allowOverlap = true
        return options
    }

    /**
     * 解析学生进化区
     */
    fun parseEvolutionArea(result: EvolutionAreaBean): TableEntityV2? {
        // A failed result gives null instead of an empty table.
        if (!result.isSuccess) return null
        val list = mutableListOf<RowCells>()
        val headerTitles = listOf(
            CellEntity.Cell(text = "姓名"),
            CellEntity.Cell(text = "最近发展区题号")
        )
        list.add(
            RowCells(
                background = whiteF5,
                cells = headerTitles
            )
        )

        // The header is shaded, so body rows alternate starting unshaded at index 0. Question
        // numbers are joined with commas, e.g. ["3","7"] becomes "3,7". A null list shows "-", and
        // an empty one shows an empty string.
        result.data?.studentVOs?.filterNotNull()?.mapIndexed { index, studentVOs ->
            RowCells(
                background = if (index % 2 == 0) Color.Unspecified else whiteF5,
                cells = listOf(
                    CellEntity.Cell(text = studentVOs.name ?: "-"),
                    CellEntity.Cell(text = studentVOs.questionOrders?.filterNotNull()?.joinToString(",") ?: "-")
                )
            )
        }?.let {
            // When studentVOs is null, the let block is skipped and the table keeps only its
            // header row.
            list.addAll(it)
        }

        // Weights 2:3 give the name column 40% of the total weight.
        val config = TableConfig(
            spans = listOf(2f, 3f)
        )
        return TableEntityV2(list, config)
    }
}
