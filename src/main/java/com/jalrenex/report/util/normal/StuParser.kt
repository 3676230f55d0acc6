/*
 * Turns student report responses into Compose table models and chart options for display. Each
 * function reads one slice of StuReportBean or StuBigTableBean and returns null when the response
 * or that slice is missing. Otherwise it builds either a TableEntityV2 or an AAOptions chart. Each
 * table starts with a grey header row followed by one row per record. Optional columns are decided
 * up front from flags computed over all records, and every data row adds cells under the same
 * conditions in the same order, so cells stay under their headers. The level history chart injects
 * generated JavaScript functions that map y values back to level names.
 */
package com.jalrenex.report.util.normal

import android.os.Build
import android.util.Log
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAMarker
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.R
import com.jalrenex.report.bean.normal.cls.StuBigTableBean
import com.jalrenex.report.bean.normal.stu.ReportSituTimesLevel
import com.jalrenex.report.bean.normal.stu.StuReportBean
import com.jalrenex.report.enums.SituType
import java.math.BigDecimal
import java.math.RoundingMode

object StuParser {

    /**
     * Builds the per-subject score table from onlyScore. The header and every row depend on the
     * same flags and the first entry's flag value, checked in the same order. Changing a condition
     * in one place but not the other shifts cells under the wrong header. Returns null for a
     * missing or empty list.
     */
    fun parseScoreGeneral(
        result: StuReportBean,
        isUnion: Boolean
    ): TableEntityV2? {
        val data = result.data?.onlyScore
        if (data.isNullOrEmpty()) return null

        // A rank column appears only if no entry carries -1 for that rank, so -1 marks an absent
        // rank. A null rank still passes and shows as "-". For example, two subjects with
        // rankClass 3 and -1 hide the class rank column.
        val classRank = data.filterNotNull().all { it.rankClass != -1 }
        val gradeRank = data.filterNotNull().all { it.rankGrade != -1 }
        val totalRank = data.filterNotNull().all { it.unionRank != -1 }
        // The progress column is shown if any entry has a nonzero type, and a null type counts as
        // 0.
        val progress = data.filterNotNull().any { (it.type ?: 0) != 0 }

        // Layout mode comes from the first entry only. A null first entry gives a null flag, which
        // matches neither 2 nor 3 and leaves just the three fixed columns.
        val flag = data.firstOrNull()?.flag
        val rows = mutableListOf<RowCells>()
        val weights = mutableListOf<Float>()
        val columnWidths = mutableListOf<Dp>()
        val labels = buildList {
            // 添加固定列
            add("科目")
            add("分数")
            add("满分")
            // In union mode the extra columns exist only for flag 3. Any other flag leaves
            // subject, score and full score.
            if (isUnion) {
                if (flag == 3) {
                    // 联考版增加的列
                    if (classRank) add("班级排名")
                    if (gradeRank) add("学校排名")
                    if (totalRank) add("整体排名")
                    if (progress) add("进退步")
                }
            } else {
                // Outside union mode, flag 2 shows the two exceed-rate columns instead of ranks.
                // Flag 3 shows ranks but never the overall rank, which only union mode has.
                if (flag == 2) {
                    add("班级超越率")
                    add("学校超越率")
                } else if (flag == 3) {
                    if (classRank) add("班级排名")
                    if (gradeRank) add("学校排名")
                    if (progress) add("进退步")
                }
            }
        }
        // Every column gets an equal span of 1, so the number of labels fixes the number of spans
        // passed to TableConfig.
        for (elementIndex in labels.indices) {
            weights.add(1f)
            columnWidths.add(68.dp)
        }
        // Header
        rows.add(
            RowCells(
                cells = labels.map { text -> CellEntity.Cell(text = text) },
                background = whiteF5,
                padding = PaddingValues(vertical = 8.dp)
            )
        )
        // One row per non-null entry, in list order.
        for (element in data.filterNotNull()) {
            val cells = buildList<CellEntity.Cell> {
                add(CellEntity.Cell(text = element.subjectName ?: "-"))
                add(CellEntity.Cell(text = element.studentScore?.scaleNumber() ?: "-"))
                // Full score prefers totalScore and falls back to score before showing "-".
                add(CellEntity.Cell(text = element.totalScore?.scaleNumber() ?: element.score?.scaleNumber() ?: "-"))
                // The arrow icon is set only when amount is above 0. Type 1 gives the rise icon
                // and type 2 the decline icon. Any other type, or an amount of 0 or null, gives no
                // icon.
                val icon = when (element.takeIf { it.amount ?: 0 > 0 }?.type) {
                    1 -> R.drawable.ic_rank_rise
                    2 -> R.drawable.ic_rank_decline
                    else -> null
                }
                if (isUnion) {
                    if (flag == 3) {
                        if (classRank) {
                            add(CellEntity.Cell(text = element.rankClass?.rank() ?: "-"))
                        }
                        if (gradeRank) {
                            add(CellEntity.Cell(text = element.rankGrade?.rank() ?: "-"))
                        }
                        if (totalRank) {
                            add(CellEntity.Cell(text = element.unionRank?.rank() ?: "-"))
                        }
                        if (progress) {
                            add(
                                CellEntity.Cell(
                                    text = element.amount?.rank() ?: "-",
                                    icon = icon
                                )
                            )
                        }
                    }
                } else {
                    // Outside union mode, the progress cell is filled only when the school rank is
                    // above 0. A null or 0 rankGrade gives "-" even if amount is set, though the
                    // column itself still exists, so the row stays aligned.
                    val sRank = element.rankGrade ?: 0 > 0
                    if (flag == 2) {
                        add(CellEntity.Cell(text = element.classExceed ?: "-"))
                        add(CellEntity.Cell(text = element.gradeExceed ?: "-"))
                    } else if (flag == 3) {
                        if (classRank) {
                            add(CellEntity.Cell(text = element.rankClass?.rank() ?: "-"))
                        }
                        if (gradeRank) {
                            add(CellEntity.Cell(text = element.rankGrade?.rank() ?: "-"))
                        }
                        if (progress) {
                            if (sRank) {
                                add(
                                    CellEntity.Cell(
                                        text = element.amount?.rank() ?: "-",
                                        icon = icon
                                    )
                                )
                            } else {
                                add(CellEntity.Cell(text = "-"))
                            }
                        }
                    }
                }
            }
            rows.add(
                RowCells(
                    cells = cells,
                    padding = PaddingValues(vertical = 8.dp)
                )
            )
        }
        return TableEntityV2(
            rows = rows,
            config = TableConfig(
                spans = weights
            )
        )
    }

    /**
     * Builds a line chart of the student's level across exams for the chosen scope. Each point is
     * placed at the upper bound of its level band, not at the raw score. The y-axis labels and
     * tooltips are produced by JavaScript functions generated from the same bands. Returns null
     * when levelScore, its exam list or its level list is missing or empty.
     */
    fun parseHistoryPlot(
        result: StuReportBean,
        situType: SituType
    ): AAOptions? {

        val day = result.data?.levelScore ?: return null

        val daySource = day.timesLevelList
        if (daySource.isNullOrEmpty()) return null
        val levelSource = day.scoreLevelList
        if (levelSource.isNullOrEmpty()) return null

        // Type 1 selects a mode where band bounds take low and high the other way round and the y
        // axis is reversed. Every later branch on model follows this choice.
        val model = day.type == 1
        // Teacher clients and other clients get different image markers for the latest exam point.
        val mark = if (ClientUtil.isTeacher()) {
            "url(https://static.assets.example/resource/icon/pentagram%402x.png?a=4)"
        } else {
            "url(https://static.assets.example/resource/icon/performancestar%402x.png?a=4)"
        }
        // 去掉当前维度下等级为空的记录
        val source: List<ReportSituTimesLevel> = daySource
            .filterNotNull()
            .filter { data ->
                when (situType) {
                    SituType.CLASS -> {
                        // 有值则不为空
                        !data.timesClassLevel.isNullOrBlank()
                    }

                    SituType.SCHOOL -> {
                        !data.timesGradeLevel.isNullOrBlank()
                    }

                    SituType.TOTAL -> {
                        !data.timesUnionLevel.isNullOrBlank()
                    }
                }
            }
        // 对原始数据去重
        val levelList = levelSource.filterNotNull().distinct()
        // 得到升档分最大值和最小值
        val maxLevel =
            if (model) levelList.maxOf { it.low ?: 0.0 }
            else levelList.maxOf { it.high ?: 0.0 }
        // In mode 1 the axis maximum is the largest low and the minimum is the smallest high.
        // Otherwise the maximum is the largest high and the minimum is the smallest low. Null
        // bounds count as 0.0. maxOf and minOf throw on an empty list, so this step needs
        // levelList to hold at least one entry.
        val minLevel =
            if (model) levelList.minOf { it.high ?: 0.0 }
            else levelList.minOf { it.low ?: 0.0 }
        // 按 level 分组，算出每组的最大值和最小值
        var levelValues = levelList.groupBy { bean -> bean.level }.map {
            // Each Triple holds the level name (blank for a null key), the band top and the band
            // bottom, taken per group the same way as the overall range. For example, in normal
            // mode, rows A 90–100 and A 80–90 give (A, 100.0, 80.0). Groups keep their
            // first-appearance order from levelList.
            val levelMax =
                if (model) it.value.maxOf { s -> s.low ?: 0.0 }
                else it.value.maxOf { s -> s.high ?: 0.0 }
            val levelMin =
                if (model) it.value.minOf { s -> s.high ?: 0.0 }
                else it.value.minOf { s -> s.low ?: 0.0 }
            Triple(it.key ?: "", levelMax, levelMin)
        }

        // 按 subLevel 分组，算出每组的最大值和最小值
        val subLevelValues = levelList.groupBy { bean -> bean.subLevel }.map {
            // Sub-level bands are built the same way. A point uses its sub-level band when its
            // level string equals a subLevel key, and the level band otherwise.
            val subLevelMax =
                if (model) it.value.maxOf { s -> s.low ?: 0.0 }
                else it.value.maxOf { s -> s.high ?: 0.0 }
            val subLevelMin =
                if (model) it.value.minOf { s -> s.high ?: 0.0 }
                else it.value.minOf { s -> s.low ?: 0.0 }
            Triple(it.key ?: "", subLevelMax, subLevelMin)
        }

        // Exams are ordered by comparing their examData strings as text. This order sets both the
        // x categories and the point order.
        val timeSort = source.sortedBy { it.examData }
        val labels = mutableListOf<String>()
        val data = mutableListOf<AADataElement>()
        for (time in timeSort.withIndex()) {
            val score = time.value
            val level: String? = when (situType) {
                SituType.CLASS -> {
                    score.timesClassLevel
                }

                SituType.SCHOOL -> {
                    score.timesGradeLevel
                }

                SituType.TOTAL -> {
                    score.timesUnionLevel
                }
            }
            labels.add(score.examData ?: "-")
            // The plotted y is the top of the matching band. When neither list has a matching key,
            // maxY is null and the point carries no value.
            val maxY =
                subLevelValues.firstOrNull { it.first == level }?.second
                    ?: levelValues.firstOrNull { it.first == level }?.second
            data.add(
                if (time.index == source.lastIndex) {
                    AADataElement()
                        .y(maxY)
                        .marker(
                            AAMarker()
                                .symbol(mark)
                                .radius(3f)
                        )
                } else {
                    AADataElement()
                        .y(maxY)
                        .marker(
                            AAMarker()
                                .symbol("default")
                                .radius(3f) //标记大小
                                .fillColor(themeColor.toArgb().toHexColor())
                        )
                }
            )
        }
        val series = AASeriesElement()
            .data(data.toTypedArray())
            .name("本次考试")
            .marker(
                AAMarker()
                    .symbol(mark)
                    .radius(3f)
            )
            .color(themeColor.toArgb().toHexColor())

        // Axis max, min and reversal are set on the model here and set again on yAxis below with
        // the same values.
        val chartModel = AAChartModel()
            .categories(labels.toTypedArray())
            .chartType(AAChartType.Line)
            .series(arrayOf(series))
            .yAxisMax(maxLevel)
            .yAxisMin(minLevel)
            .yAxisTitle("")
            .yAxisReversed(model)

        val options = chartModel
            .aa_toAAOptions()

        // 使用线性字符串的方式写入
        // formatter 函数体的写法
        val yFormatter = StringBuilder()
        // The label formatter is built as one JavaScript function: an if / else-if chain with one
        // branch per level band that returns the level name, then an else that returns an empty
        // string. Branches are joined with no separator, which JavaScript accepts after a closing
        // brace.
        yFormatter.append("function () {\n    var yValue = this.value;")
        levelValues.withIndex().forEach { (index, value) ->
            val (level, maxY, minY) = value
            val start = if (index == 0) "if (" else "else if ("
            // Normal mode matches (min, max] and mode 1 matches [min, max). Example in normal mode
            // with bands A (80, 100] and B (60, 80]: a tick at 80 gets B and a tick at 100 gets A.
            // A tick at 60 or below matches no band and gets a blank label.
            val conditionHigh = if (model) {
                """
                    ${start}yValue < $maxY && yValue >= $minY ) {
                        return "$level";
                    }
                """.trimIndent()
            } else {
                """
                    ${start}yValue > $minY && yValue <= $maxY ) {
                        return "$level";
                    }
                """.trimIndent()
            }
            yFormatter.append(conditionHigh)
        }
        // 低于最低档的显示为空
        yFormatter.append(
            """
                else {
                    return ""
                }
            }
            """.trimIndent()
        )

        // 各档位的边界值
        val levelBounds = mutableListOf<Double>()
        levelValues.forEachIndexed { index, (_, maxY, minY) ->
            if (index != levelValues.lastIndex) {
                levelBounds.add(minY)
            } else {
                levelBounds.add(minY)
                levelBounds.add(maxY)
            }
        }

        // Y 轴刻度点
        val yTickPositions = mutableListOf<Double>()
        // Ticks sit on band edges. In mode 1 they are the band bottoms in ascending order plus the
        // overall maximum. Otherwise they are the band tops in descending order plus the overall
        // minimum. For tops 100 and 80 with minimum 60, the ticks are 100, 80 and 60, so each tick
        // the label formatter reads lies on a band edge.
        val temp = if (model) {
            levelValues.map { (_, _, min) -> min }.sorted()
        } else {
            levelValues.map { (_, max, _) -> max }.sortedDescending()
        }
        yTickPositions.addAll(temp)
        if (model) {
            yTickPositions.add(maxLevel)
        } else {
            yTickPositions.add(minLevel)
        }

        // If the converted options have no yAxis, the ?. chain skips all of these settings.
        options.yAxis
            ?.labels(AALabels().formatter(yFormatter.toString()))
            ?.tickPositions(yTickPositions.toTypedArray())
            ?.max(maxLevel)
            ?.min(minLevel)
            ?.reversed(model)

        // formatter 函数体的写法
        val tabFormatter = StringBuilder()
        // The tooltip formatter reads this.y, which is the plotted band top, so each point
        // resolves to the band it was placed in.
        tabFormatter.append("function () {\n    var yValue = this.y;\n    var level;")
        // subLevel 只有一个分组时使用 level 分组
        val useTmp = subLevelValues.size == 1
        val result = if (useTmp) levelValues else subLevelValues
        Log.d("HistoryPlot", "mode = $model")
        result.withIndex().forEach { (index, data) ->
            val (level, maxY, minY) = data
            val start = if (index == 0) "if (" else "else if ("
            // 在 tooltip 中按档位显示
            val condition = if (model) {
                """
                    ${start}yValue <= $maxY && yValue > $minY ) {
                        level = "$level"
                    }
                """.trimIndent()
            } else {
                """
                    ${start}yValue > $minY && yValue <= $maxY ) {
                        level = "$level"
                    }
                """.trimIndent()
            }
            tabFormatter.append(condition)
        }
        // The tooltip returns one grey HTML line with the level. It needs useHTML, set below, so
        // the span is rendered instead of shown as text.
        tabFormatter.append("""
                    let wholeContentStr ='<span style=\"' + 'color:gray; font-size:13px\"' + '>★ 等级: ' + level + ' </span><br/>';
                    return wholeContentStr; 
                }
                """.trimIndent())
        options
            .tooltip
            ?.useHTML(true) // 让 AATooltip 的内容支持写 HTML 代码
            ?.formatter(tabFormatter.toString())
        return options
    }

    /**
     * Builds the exam history table of date, score and level for the chosen scope, newest first.
     * Returns null when the exam list is missing or empty.
     */
    fun parseHistoryScoreTable(result: StuReportBean, situType: SituType): TableEntityV2? {

        val data = result.data?.levelScore?.timesLevelList ?: return null
        if (data.isNullOrEmpty()) {
            return null
        }

        val rows = mutableListOf<RowCells>()
        val weights = mutableListOf<Float>()
        // Table Definition
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("考试日期")
                add("成绩")
                add("等级")
            }
        )
        // One equal span per header cell, so the three headers give three spans.
        for (element in rows[0].cells) {
            weights.add(1f)
        }
        // 去掉当前维度下等级为空的记录
        val ranks: List<ReportSituTimesLevel> = data
            .filterNotNull()
            .filter { source ->
                when (situType) {
                    SituType.CLASS -> {
                        // 有值则不为空
                        !source.timesClassLevel.isNullOrBlank()
                    }

                    SituType.SCHOOL -> {
                        !source.timesGradeLevel.isNullOrBlank()
                    }

                    SituType.TOTAL -> {
                        !source.timesUnionLevel.isNullOrBlank()
                    }
                }
            }
            .reversed().distinct().sortedByDescending { it.examData }
        // Table Rows
        for (rank in ranks) {
            // Rows keep only records whose level for the scope is non-blank. Reversing before
            // distinct keeps the later of two equal records. The final sort orders examData
            // strings in descending text order.
            rows += RowCells.fastRow {
                add(rank.examData)
                add(rank.score?.scaleNumber())
                add(
                    when (situType) {
                        SituType.CLASS -> rank.timesClassLevel
                        SituType.SCHOOL -> rank.timesGradeLevel
                        SituType.TOTAL -> rank.timesUnionLevel
                    }
                )
            }
        }
        return TableEntityV2(rows, TableConfig(spans = weights))
    }

    /**
     * Builds a radar chart of score rates per subject, with one series per subjectRadar entry.
     * Returns null when the request failed or subjectRadar is missing or empty.
     */
    fun parseSubjectRadar(result: StuReportBean, isUnion: Boolean): AAOptions? {
        if (!result.isSuccess) return null

        val data = result.data?.subjectRadar
        if (data.isNullOrEmpty()) return null

        // Subject names come from onlyScore, matched by id. When no entry matches, the name falls
        // back to the subject enum label. Ids that are null or not above 0 are dropped.
        val subjectInfo = result.data?.onlyScore?.filterNotNull()?.map { (it.subjectId ?: -1) to (it.subjectName ?: "") }.orEmpty()
        val subjectList = result.data?.subjectIds
            ?.filterNotNull()
            ?.filter { it > 0 }
            ?.map { id ->
                id to (subjectInfo.firstOrNull { it.first == id }?.second ?: EnumUtil.getSubject(id).label)
            }.orEmpty()

        val subjectIds = mutableListOf<Pair<Int, String>>()

        // Blank spokes (id -1) pad small subject counts. Fewer than 3 subjects are padded at the
        // end to 5 spokes, so none gives five blanks. With 3 or 4 subjects, a blank follows each
        // subject except the last, plus one after the last when the count is even: [A,B,C] gives
        // A,_,B,_,C and [A,B,C,D] gives A,_,B,_,C,_,D,_. Five or more subjects are used as is.
        if (subjectList.size < 3) {
            subjectIds.addAll(subjectList)
            for (i in subjectIds.size until 5) {
                subjectIds.add(-1 to "")
            }
        } else if (subjectList.size < 5) {
            val isEvenCount = subjectList.size % 2 == 0
            subjectList.forEachIndexed { index, pair ->
                subjectIds.add(pair)
                if (index != subjectList.lastIndex) {
                    subjectIds.add(-1 to "")
                } else if (index == subjectList.lastIndex && isEvenCount) {
                    subjectIds.add(-1 to "")
                }
            }
        } else {
            subjectIds.addAll(subjectList)
        }

        val elements = mutableListOf<AASeriesElement>()
        data.forEach { radarData ->
            val type = radarData?.type
            // Series name and colour depend only on type and mode. A null or unknown type takes
            // the else branch.
            val seriesName = if (isUnion) {
                when (type) {
                    1 -> "个人"
                    2 -> "班级平均水平"
                    else -> "学校平均水平"
                }
            } else {
                when (type) {
                    1 -> "本次水平"
                    2 -> "平时水平"
                    else -> "班级平均水平"
                }
            }
            val color = if (isUnion) {
                when (type) {
                    1 -> "#F6662F"
                    2 -> "#3F87F4"
                    else -> "#5AD8A6"
                }
            } else {
                when (type) {
                    1 -> "#5B8FF9"
                    2 -> "#5AD8A6"
                    else -> "#5D7092"
                }
            }
            val rates = mutableListOf<Double?>()
            subjectIds.forEach {
                // Padding ids of -1 carry no value, so the line joins across them; subjects with no
                // score entry plot as 0.0.
                val subjectScore = radarData?.subjectScoreList?.firstOrNull { s -> s?.subjectId == it.first }
                if (it.first == -1) {
                    rates.add(null)
                } else if (subjectScore == null) {
                    rates.add(0.0)
                } else {
                    // scoreRate is a fraction turned into a percentage and rounded half-up to two
                    // decimals, so 0.85666 gives 85.67. A null scoreRate gives 0.0. Both branches
                    // round the same way; the ICU BigDecimal is chosen from API 24.
                    val rate = (subjectScore.scoreRate ?: 0.0) * 100
                    val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        android.icu.math.BigDecimal(rate).setScale(2, android.icu.math.BigDecimal.ROUND_HALF_UP).toDouble()
                    } else {
                        BigDecimal(rate).setScale(2, RoundingMode.HALF_UP).toDouble()
                    }
                    rates.add(value)
                }
            }
            elements.add(
                AASeriesElement()
                    .name(seriesName)
                    .color(color)
                    .lineWidth(1.5f)
                    .data(rates.toTypedArray())
            )
        }
        // Categories follow subjectIds, so padded spokes have empty labels and each rate lines up
        // with its spoke.
        val categories = subjectIds.map { i -> i.second }

        // The y axis tops out at 100 with its labels hidden, matching the percentage rates, and
        // animation is turned off.
        val model = AAChartModel()
            .animationDuration(0)
            .chartType(AAChartType.Line)
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)
            .markerRadius(3f)
            .xAxisGridLineWidth(1f)
            .yAxisTitle("")
            .yAxisMax(100f)
            .yAxisLabelsEnabled(false)
            .markerSymbol(AAChartSymbolType.Circle)
            .polar(true)
            .series(elements.toTypedArray())
            .categories(categories.toTypedArray())

        val options = model.aa_toAAOptions()

        // Polygon grid lines every 10 units draw the web. connectNulls below makes each series
        // join across padded spokes instead of breaking.
        options.yAxis
            ?.gridLineInterpolation("polygon")
            ?.tickInterval(10)

        options.xAxis
            ?.lineWidth(0f)

        options.plotOptions
            ?.series
            ?.connectNulls(true)

        options.xAxis
            ?.tickmarkPlacement("on")

        return options
    }

    /**
     * Builds the class-wide student table. Returns null when the request failed. Returns an empty
     * table when the request succeeded with no students, so callers can tell the two cases apart.
     */
    fun parseStuBigTableV2(
        result: StuBigTableBean,
        isDisplayRank: Boolean,
        isUnion: Boolean
    ): TableEntityV2? {

        if (!result.isSuccess) return null
        val value = result.data?.filterNotNull()
        if (value.isNullOrEmpty()) return TableEntityV2.empty()

        // A rank column appears if any student has that rank at 0 or above. A null rank counts as
        // 0, so it also turns the column on. Only negative values for every student hide the
        // column.
        val classRank = value.any { it.classRank ?: 0 >= 0 }
        val gradeRank = value.any { it.schoolRank ?: 0 >= 0 }
        val totalRank = value.any { it.unionRank ?: 0 >= 0 }
        val progress = value.any { (it.type ?: 0) != 0 }

        val rows = mutableListOf<RowCells>()
        val weights = mutableListOf<Float>()
        val widths = mutableListOf<Dp>()

        val defines = mutableListOf<String>()
        // Header subjects come from the first student only, and subjectId 0 is the total. With a
        // total, the order is name, class, total, rank columns, then the other subjects. Without
        // one, the subjects follow class and the rank columns come last.
        val defineTotal = value.firstOrNull()?.subjectVOList?.filterNotNull()?.firstOrNull { it.subjectId == 0 }
        val subjects = value.firstOrNull()?.subjectVOList?.filterNotNull()?.filter { it.subjectId != 0 }.orEmpty()
        // Header
        defines.add("姓名")
        defines.add("班级")
        if (defineTotal != null) {
            defines.add(defineTotal.subjectName ?: "-")
        } else {
            subjects.forEach {
                defines.add(it.subjectName ?: "-")
            }
        }
        // Rank and progress columns appear only when isDisplayRank is set. The overall rank also
        // needs isUnion.
        if (isDisplayRank) {
            if (classRank) {
                defines.add("班级排名")
            }
            if (gradeRank) {
                defines.add("校排名")
            }
            if (!isUnion) {
                // 整体排名在联考中显示
            } else {
                if (totalRank) {
                    defines.add("整体排名")
                }
            }
            // 有成员发生进退步时显示进退步列
            if (progress) {
                defines += "进退步"
            }
        }
        if (defineTotal != null) {
            subjects.forEach {
                defines.add(it.subjectName ?: "-")
            }
        }
        rows.add(RowCells(
            cells = defines.map { CellEntity.Cell(it) },
            background = whiteF5
        ))
        for (element in rows[0].cells) {
            weights.add(1f)
            widths.add(68.dp)
        }
        // Rows
        for (student in value) {
            // Each row is built with the same checks and order as the header, but from the
            // student's own subject list. Cells therefore line up only when every student's list
            // has the same subjects in the same order as the first student's.
            val cells = mutableListOf<CellEntity.Cell>()
            // 获取总的科目
            val total = student.subjectVOList?.filterNotNull()?.firstOrNull { it.subjectId == 0 }
            // 总的科目在前，特殊的科目在后
            val special = student.subjectVOList?.filterNotNull()?.filter { it.subjectId != 0 }.orEmpty()

            // Same icon rule as the score table: an icon only when amount is above 0, rise for
            // type 1 and decline for type 2.
            val icon = when (student.takeIf { it.amount ?: 0 > 0 }?.type) {
                1 -> R.drawable.ic_rank_rise
                2 -> R.drawable.ic_rank_decline
                else -> null
            }
            // Name & Class
            cells.add(CellEntity.Cell(text = student.studentName ?: "-"))
            cells.add(CellEntity.Cell(text = student.classNum ?: "-"))
            if (total != null) {
                cells.add(CellEntity.Cell(text = total.score?.scaleNumber() ?: "-"))
            } else {
                special.forEach {
                    cells.add(CellEntity.Cell(text = it.score?.scaleNumber() ?: "-"))
                }
            }
            if (isDisplayRank) {
                if (classRank) {
                    cells.add(CellEntity.Cell(text = student.classRank?.rank() ?: "-"))
                }
                if (gradeRank) {
                    cells.add(CellEntity.Cell(text = student.schoolRank?.rank() ?: "-"))
                }
                if (isUnion) {
                    if (totalRank) {
                        cells.add(CellEntity.Cell(text = student.unionRank?.rank() ?: "-"))
                    }
                }
                // 进退步名次
                if (progress) {
                    cells.add(
                        CellEntity.Cell(
                            text = student.amount?.rank() ?: "-",
                            icon = icon
                        )
                    )
                }
            }
            if (total != null) {
                special.forEach {
                    cells.add(CellEntity.Cell(text = it.score?.scaleNumber() ?: "-"))
                }
            }
            // rowIntData attaches the student id to the row.
            rows.add(RowCells(
                cells = cells,
                rowIntData = student.studentId
            ))
        }
        // Unlike the other tables, this one also passes the fixed 68dp widths, one per header
        // cell.
        return TableEntityV2(rows, TableConfig(spans = weights, widths = widths))
    }
}
