/*
 * Turns student score response beans into display models: tables (`TableEntityV2` built from
 * `RowCells` rows plus a `TableConfig` of per-column weights and widths) and AAChartModel chart
 * options (a line chart over past exams and a polar radar over subjects). Each table parser first
 * decides which optional columns to show from the whole item list, then builds the header, sizes
 * the column config from the header's cell count, and appends one data row per item under the same
 * conditions, so header and rows stay aligned. Chart parsers collect `AADataElement` points into
 * `AASeriesElement`s, convert the model with `aa_toAAOptions` and then adjust the options. Nothing
 * is kept between calls, and missing or empty data yields null.
 */
package com.jalrenex.report.util.newncee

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
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAMarker
import com.github.aachartmodel.aainfographics.aatools.aa_toJSArray
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.R
import com.jalrenex.report.bean.newncee.stu.HistoryScoreBean
import com.jalrenex.report.bean.newncee.stu.HistoryScoreData
import com.jalrenex.report.bean.newncee.stu.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.stu.ScoreGeneralItem
import com.jalrenex.report.bean.newncee.stu.SubjectRadarBean

object NewStuParser {
    /**
     * 学生成绩-成绩总览
     */
    fun parseScoreGeneral(result: ScoreGeneralBean): TableEntityV2? {
        // Returns null when `data`, `list` or the list's contents are absent. The `let` block
        // always returns, so the elvis branch runs only when the chain is null or the list is
        // empty.
        result.data?.list?.takeIf { it.isNotEmpty() }?.let { subjectList ->
            val rowCellArrays: MutableList<RowCells> =
                mutableListOf()
            val weightList: MutableList<Float> = mutableListOf()
            val widthList: MutableList<Dp> = mutableListOf()
            // These flags are computed once over every non-null item, so every row gets the same
            // set of optional columns as the header.
            var hasCalculatedTotalScore = false
            var hasImproved = false
            var hasRankClass = false

            subjectList.filterNotNull().let {
                // Local helper that is true when at least one item satisfies the receiver lambda.
                fun hasChanged(valueGetter: ScoreGeneralItem.() -> Boolean): Boolean {
                    return it.any { item -> item.valueGetter() }
                }

                // An item with `subjectId` 0 is the total row, the one sorted first below. Its
                // presence adds the assigned-score class and school rank columns and the
                // combination rank column.
                hasCalculatedTotalScore = hasChanged { subjectId == 0 }
                // A null `type` counts as 0, so the improvement column appears only if some item
                // carries a non-zero type code.
                hasImproved = hasChanged { (type ?: 0) != 0 }
                hasRankClass = hasChanged { (rankClass ?: 0) > 0 }
            }

            // Column order is four fixed columns, then the optional improvement column, then the
            // rank columns. With a total row, three rank columns come before the two
            // original-score rank columns.
            fun constructHeader() = RowCells.fastRow {
                rowBackground = whiteF5
                add("科目")
                add("科目满分")
                add("原始分")
                add("赋分")
                if (hasImproved) add("进退步")
                if (hasRankClass) {
                    if (hasCalculatedTotalScore) {
                        add("班级排名\n（赋分）")
                        add("学校排名\n（赋分）")
                        add("组合排名\n（原始分）")
                    }
                    add("班级排名\n（原始分）")
                    add("学校排名\n（原始分）")
                }
            }.also(rowCellArrays::add)

            // This is the only call that builds the header, and `also` appends it as the first
            // row. Each header cell gets weight 1 and width 70.dp. Example: improvement and class
            // rank present but no total row gives 4 + 1 + 2 = 7 columns.
            repeat(constructHeader().cells.size) {
                weightList.add(1F)
                widthList.add(70.dp)
            }


            // Must add cells in the same order and under the same flags as `constructHeader`, or
            // values shift under the wrong headings.
            fun constructRow(subject: ScoreGeneralItem) = RowCells.fastRow {
                //进退步（赋分）
                val rise = (subject.amount ?: 0) > 0
                // The direction code is kept only for a positive amount. Example: amount 3 with
                // type 1 gives the rise icon, while amount 0 or a negative amount gives no icon.
                // `hasSchoolRank` checks the original-score school rank for constant subjects and
                // the assigned-score one otherwise.
                val displayImprovementCode = if (rise) subject.type else null
                //学校排名是否有效
                val hasSchoolRank =
                    if (EnumUtil.isConstSubject(subject.subjectId)) {
                        (subject.rankSchoolOri ?: 0) > 0
                    } else {
                        (subject.rankSchool ?: 0) > 0
                    }

                add(subject.subjectName)
                add(subject.totalScore?.scaleNumber())
                add(subject.studentScoreOri?.scaleNumber())
                // Constant subjects have no assigned score, so their cell shows "-".
                if (EnumUtil.isConstSubject(subject.subjectId)) {
                    add("-")
                } else {
                    add(subject.studentScore?.scaleNumber())
                }
                if (hasImproved) {
                    val icon = when (displayImprovementCode) {
                        1 -> R.drawable.ic_rank_rise
                        2 -> R.drawable.ic_rank_decline
                        else -> null
                    }
                    //学校排名不为空时展示进退步（赋分）
                    if (hasSchoolRank) {
                        // The amount is shown with its icon only when the school rank chosen above
                        // is positive. Otherwise the cell is "-", so the column count stays fixed.
                        add(subject.amount?.rank(), icon = icon)
                    } else {
                        add("-")
                    }
                }
                if (hasRankClass) {
                    if (hasCalculatedTotalScore) {
                        // Constant subjects show "-" in the two assigned-score rank columns but
                        // still show the combination rank.
                        if (EnumUtil.isConstSubject(subject.subjectId)) {
                            add("-")
                            add("-")
                        } else {
                            add(subject.rankClass?.rank())
                            add(subject.rankSchool?.rank())
                        }
                        add(subject.rankEleccombOri?.rank())
                    }
                    // The total row shows "-" in the original-score class and school rank columns.
                    if (subject.subjectId == 0) {
                        add("-")
                        add("-")
                    } else {
                        add(subject.rankClassOri?.rank())
                        add(subject.rankSchoolOri?.rank())
                    }
                }
            }.also(rowCellArrays::add)

            // 总分排在最前，其次是常量科目，其余按照 subjectId 升序
            subjectList.filterNotNull().sortedWith(
                compareByDescending<ScoreGeneralItem> { it.subjectId == 0 }.thenByDescending {
                    // A descending comparator on a Boolean puts true first. Example: ids 3, 0 and
                    // 1, where only 1 is a constant subject, produce the order 0, 1, 3.
                    EnumUtil.isConstSubject(
                        it.subjectId
                    )
                }.thenBy { it.subjectId })
                .forEach { constructRow(it) }


            // The header row comes first, followed by the sorted data rows.
            return TableEntityV2(rowCellArrays, TableConfig(weightList, widthList))
        } ?: let {
            return null
        }
    }

    /**
     * 学生成绩-成绩总览-学生科目试卷成绩数据
     */
    fun parseScoreGeneralUnion(
        bean: ScoreGeneralBean,
        subjectID: Int,
        isDisplayStudentRank: Boolean
    ): TableEntityV2? {
        // Returns null only when `data` is null. A null list yields a table with only the header
        // row.
        val dataBean = bean.data ?: return null
        // `isConstSubject` describes the requested subject and controls the assigned-score column.
        // Each row also checks its own subject in `curSubjectIsConst`.
        val isConstSubject = EnumUtil.isConstSubject(subjectID)
        val data = dataBean.list?.filterNotNull() ?: emptyList()
        // The improvement column appears only when rank display is allowed and some item has a
        // non-zero amount.
        val amountVisible = isDisplayStudentRank && data.any { (it.amount ?: 0) != 0 }
        // -1 marks a missing rank. The column is shown when any item differs from -1, including a
        // null value. If every item has -1, the column is hidden.
        val rankClassVisible =
            isDisplayStudentRank && data.any { it.rankClass != -1 }
        val rankClassOriVisible =
            isDisplayStudentRank && data.any { it.rankClassOri != -1 }
        val rankSchoolVisible =
            isDisplayStudentRank && data.any { it.rankSchool != -1 }
        val rankSchoolOriVisible =
            isDisplayStudentRank && data.any { it.rankSchoolOri != -1 }
        val unionRankVisible =
            isDisplayStudentRank && data.any { it.unionRank != -1 }
        val unionRankOriVisible =
            isDisplayStudentRank && data.any { it.unionRankOri != -1 }
        val rankEleccombOriVisible =
            isDisplayStudentRank && data.any { it.rankEleccombOri != -1 }
        val rowCellArrays: MutableList<RowCells> =
            mutableListOf()
        val weightList: MutableList<Float> = mutableListOf()
        val widthList: MutableList<Dp> = mutableListOf<Dp>()
        fun constructHeader() = RowCells.fastRow {
            rowBackground = whiteF5
            add("科目")
            add("科目满分")
            add("原始分")
            if (!isConstSubject) {
                add("赋分")
            }
            if (amountVisible) {
                add("进退步")
            }
            // A total view (subjectID 0) shows the assigned-score rank, overall rank and
            // combination rank columns before the original-score ones. Any other subject shows
            // only the original-score ranks.
            if (subjectID == 0) {
                if (rankClassVisible) {
                    add("班级排名\n(赋分)")
                }
                if (rankSchoolVisible) {
                    add("校排名\n(赋分)")
                }
                if (unionRankVisible) {
                    add("整体排名\n(赋分)")
                }
                if (rankEleccombOriVisible) {
                    add("组合排名\n(原始分)")
                }
                if (rankClassOriVisible) {
                    add("班级排名\n(原始分)")
                }
                if (rankSchoolOriVisible) {
                    add("校排名\n(原始分)")
                }
                if (unionRankOriVisible) {
                    add("整体排名\n(原始分)")
                }
            } else {
                if (rankClassOriVisible) {
                    add("班级排名\n(原始分)")
                }
                if (rankSchoolOriVisible) {
                    add("校排名\n(原始分)")
                }
                if (unionRankOriVisible) {
                    add("整体排名\n(原始分)")
                }
            }
        }.also(rowCellArrays::add)

        // Builds and appends the header once, with weight 1 and width 70.dp for each of its
        // columns.
        repeat(constructHeader().cells.size) {
            weightList.add(1F)
            widthList.add(70.dp)
        }
        // Mirrors the header's conditions cell for cell.
        fun constructRow(subject: ScoreGeneralItem) = RowCells.fastRow {
            val curSubjectIsConst = EnumUtil.isConstSubject(subject.subjectId)
            //进退步方向
            val direction = if ((subject.amount
                    ?: 0) > 0
            ) subject.type else null
            add(subject.subjectName)
            // Uses the original-score full mark `totalScoreOri`, whereas `parseScoreGeneral` shows
            // `totalScore`.
            add(subject.totalScoreOri?.scaleNumber())
            add(subject.studentScoreOri?.scaleNumber())
            if (!isConstSubject) {
                add(subject.studentScore?.scaleNumber())
            }
            if (amountVisible) {
                val icon = when (direction) {
                    1 -> R.drawable.ic_rank_rise
                    2 -> R.drawable.ic_rank_decline
                    else -> null
                }
                // The amount is added as is, not passed through `rank()`, with the direction icon.
                add(subject.amount, icon = icon)
            }
            if (subjectID == 0) {
                // In the total view, constant-subject rows get "-" in the assigned-score rank
                // columns and the combination rank column.
                if (rankClassVisible) add(
                    if (curSubjectIsConst) "-"
                    else subject.rankClass?.rank()
                )
                if (rankSchoolVisible) add(
                    if (curSubjectIsConst) "-"
                    else subject.rankSchool?.rank()
                )
                if (unionRankVisible) add(
                    if (curSubjectIsConst) "-"
                    else subject.unionRank?.rank()
                )
                if (rankEleccombOriVisible) add(
                    if (curSubjectIsConst) "-"
                    else subject.rankEleccombOri?.rank()
                )
                // The total row itself gets "-" in the original-score rank columns.
                if (rankClassOriVisible) {
                    add(if (subject.subjectId == 0) "-" else subject.rankClassOri?.rank())
                }
                if (rankSchoolOriVisible) {
                    add(if (subject.subjectId == 0) "-" else subject.rankSchoolOri?.rank())
                }
                if (unionRankOriVisible) {
                    add(if (subject.subjectId == 0) "-" else subject.unionRankOri?.rank())
                }
            } else {
                if (rankClassOriVisible) {
                    add(subject.rankClassOri?.rank())
                }
                if (rankSchoolOriVisible) {
                    add(subject.rankSchoolOri?.rank())
                }
                if (unionRankOriVisible) {
                    add(subject.unionRankOri?.rank())
                }
            }
        }.also(rowCellArrays::add)
        // Rows follow the response order, with no sorting.
        data.forEach { item ->
            constructRow(item)
        }
        return TableEntityV2(rowCellArrays, TableConfig(weightList, widthList))
    }

    /**
     * 学生成绩-历次考试
     */
    fun parseHistoryScoreChart(result: HistoryScoreBean): AAOptions? {
        // A null or empty list gives no chart.
        val data = result.data
        if (data.isNullOrEmpty()) {
            return null
        }
        // The marker image depends on `ClientUtil.isTeacher`. It is used for the last point and
        // for the series legend marker.
        val symbol =
            if (ClientUtil.isTeacher) "url(https://static.scoreapp.example/resource/icon/pentagram%402x.png?a=4)"
            else "url(https://static.scoreapp.example/resource/icon/performancestar%402x.png?a=4)"
        val lineDataList = mutableListOf<AADataElement>()
        val categories = mutableListOf<String>()
        val examDateArray = mutableListOf<String>()
        val totalScoreList = mutableListOf<String>()
        val scoreOriList = mutableListOf<String>()
        val scoreList = mutableListOf<String>()
        // Sorted ascending by the `examDate` string, so points run left to right in string order
        // of dates.
        val sortedList = data.filterNotNull().sortedBy { it.examDate }
        sortedList.forEachIndexed { index, dataBean ->
            val isLast = index == sortedList.lastIndex
            lineDataList.add(
                AADataElement()
                    .y(dataBean.studentScoreOri?.toFloat() ?: 0f)
                    .x(index)
                    .name("考试日期：${dataBean.examDate}")
                    .marker(if (isLast) AAMarker().symbol(symbol).radius(3f) else AAMarker().symbol(
                        "default"
                    ).radius(3f).fillColor(themeColor.toArgb().toHexColor()))
                    .color(themeColor.toArgb().toHexColor())
            )
            // These lists are filled in point order, so index i in each holds the values for point
            // i. The formatter script reads them through `this.points[0].point.index`.
            examDateArray.add(dataBean.examDate ?: "-")
            totalScoreList.add(dataBean.totalScoreOri?.scaleNumber() ?: "-")
            scoreOriList.add(dataBean.studentScoreOri?.scaleNumber() ?: "-")
            scoreList.add(dataBean.studentScore?.scaleNumber() ?: "-")
            categories.add(dataBean.examDate ?: "-")
        }
        // 提示框格式化脚本（当前未应用到 tooltip）
        val tooltipFormatter = """
            function () {
              let examDateArray = ${
                        examDateArray.toTypedArray().aa_toJSArray()
                    };
              let totalScoreOriArray = ${
                        totalScoreList.toTypedArray().aa_toJSArray()
                    };
              let scoreOriArray = ${
                        scoreOriList.toTypedArray().aa_toJSArray()
                    };
              let scoreArray = ${
                        scoreList.toTypedArray().aa_toJSArray()
                    };

              let wholeContentString = '';

              wholeContentString += '考试时间：' + examDateArray[this.points[0].point.index] + '<br/>';
              wholeContentString += '满分：' + totalScoreOriArray[this.points[0].point.index] + '<br/>';
              wholeContentString += '原始分：' + scoreOriArray[this.points[0].point.index] + '<br/>';
              wholeContentString += '赋分：' + scoreArray[this.points[0].point.index] + '<br/>';

               return wholeContentString;
            }
        """.trimIndent()
        // A single series holds all exam points.
        val tooltipAASeriesElements = listOf(
            AASeriesElement()
                .data(lineDataList.toTypedArray<Any>())
                .name("本次考试")
                .marker(AAMarker().symbol(symbol).radius(3f))
                .color(themeColor.toArgb().toHexColor())
        )

        // The x-axis categories are the exam dates in the same sorted order as the points.
        val aaChartModel = AAChartModel()
            .chartType(AAChartType.Line)
            .yAxisTitle("")
            .series(tooltipAASeriesElements.toTypedArray<Any>())
            .categories(categories.toTypedArray())
        // Safe calls leave the options unchanged when `tooltip` is null. Otherwise the tooltip
        // renders HTML and is shared across points.
        return aaChartModel.aa_toAAOptions().apply {
            tooltip
                ?.useHTML(true)
                ?.shared(true)
        }
    }

    /**
     * Builds the exam history table, newest exam first. The assigned-score column is omitted when
     * `isConstSubject` is true.
     */
    fun parseHistoryScoreTable(
        result: HistoryScoreBean,
        isConstSubject: Boolean
    ): TableEntityV2? {
        val rowCellArrays: MutableList<RowCells> =
            mutableListOf()
        val weightList: MutableList<Float> = mutableListOf()
        val data = result.data
        // Returns null on null or empty data, before any row is built.
        if (data.isNullOrEmpty()) {
            return null
        }

        fun constructHeader() = RowCells.fastRow {
            rowBackground = whiteF5
            add("考试日期")
            add("满分")
            add("原始分")
            if (!isConstSubject) {
                add("赋分")
            }
        }.also(rowCellArrays::add)
        // The date column gets weight 1.3 and the rest 1. Example: a non-constant subject gives
        // weights [1.3, 1, 1, 1]. No widths are passed to `TableConfig`.
        constructHeader().cells.forEachIndexed { index, any ->
            weightList.add(if (index == 0) 1.3F else 1F)
        }

        fun constructRow(data: HistoryScoreData) = RowCells.fastRow {
            add(data.examDate)
            add(data.totalScoreOri?.scaleNumber())
            add(data.studentScoreOri?.scaleNumber())
            if (!isConstSubject) {
                add(data.studentScore?.scaleNumber())
            }
        }.also(rowCellArrays::add)
        // Sorted descending by the `examDate` string, the reverse of the chart's order.
        data.filterNotNull().sortedByDescending { it.examDate }.forEach { constructRow(it) }
        return TableEntityV2(
            rowCellArrays,
            TableConfig(
                weightList
            )
        )
    }

    /**
     * 学生成绩-科目达成雷达图
     */
    fun parseSubjectRadar(result: SubjectRadarBean): AAOptions? {
        // The response must report success and carry a non-empty list.
        if (result.isSuccess.not()) {
            return null
        }
        val data = result.data
        if (data.isNullOrEmpty()) {
            return null
        }
        val dataList = data.filterNotNull()

        val tooltipAASeriesElements: MutableList<AASeriesElement> =
            mutableListOf<AASeriesElement>()

        // Collects (subjectId, name) pairs from every series. A missing id becomes -1 and a
        // missing name becomes "".
        val scores = dataList.flatMap { it.subjectScoreList.orEmpty().filterNotNull() }.map {
            Pair(
                it.subjectId ?: -1,
                it.subjectName.orEmpty()
            )
        }

        // The HashSet removes duplicate subjects shared by several series. Axis order follows the
        // HashSet's iteration order, not the response order.
        val scoreSet = scores.toHashSet()
        val pairs = mutableListOf<Pair<Int, String>>()
        // Fewer than three subjects are padded with placeholder pairs up to five axes. Example:
        // two subjects give [a, b, placeholder, placeholder, placeholder].
        if (scoreSet.size < 3) {
            pairs.addAll(scoreSet)
            while (pairs.size < 5) {
                pairs.add(Pair(-1, ""))
            }
        } else if (scoreSet.size < 5) {
            // Three or four subjects get a placeholder after each subject but the last, plus a
            // trailing one when the count is even. Example: 3 gives a, _, b, _, c (5 axes), and 4
            // gives a, _, b, _, c, _, d, _ (8 axes).
            val isEven = scoreSet.size % 2 == 0
            scoreSet.forEachIndexed { index, scoreData ->
                pairs.add(scoreData)
                if (index != scoreSet.size - 1) {
                    pairs.add(Pair(-1, ""))
                } else {
                    if (isEven) {
                        pairs.add(Pair(-1, ""))
                    }
                }
            }
        } else {
            // Five or more subjects are used as they are, with no padding.
            pairs.addAll(scoreSet.toList())
        }

        // One series is built per item, keyed by its `type`, with a null type becoming -1.
        val typeList = dataList.map { it.type ?: -1 }
        typeList.forEach { type ->
            val lineDataList = mutableListOf<AADataElement>()
            // Takes the first item with this type, so two items sharing a type produce two series
            // with the same scores.
            val thisDataList = dataList.firstOrNull { it.type == type }?.subjectScoreList?.filterNotNull()
            pairs.forEachIndexed { _, pair ->
                // Placeholder slots carry no value, so the line joins across them.
                if (pair.first == -1 && pair.second.isEmpty()) {
                    // A subject that has neither an id nor a name also matches this check and is
                    // drawn as an empty point.
                    lineDataList.add(AADataElement())
                    return@forEachIndexed
                }
                // A subject missing from this series is plotted at 0.
                val thisScoreData = thisDataList?.firstOrNull { it.subjectId == pair.first }
                lineDataList.add(
                    AADataElement()
                        .y(
                            (thisScoreData?.scoreRate?.toFloat() ?: 0F)
                        )
                )
            }
            tooltipAASeriesElements.add(
                AASeriesElement()
                    .data(lineDataList.toTypedArray<Any>())
                    .name(
                        when (type) {
                            // Series names for type codes 1 to 3. Any other code is labelled "-".
                            1 -> "本次考试"
                            2 -> "平时水平"
                            3 -> "班级中等水平"
                            else -> "-"
                        }
                    )
                    .color(
                        when (type) {
                            // Fixed colors per type code, with black for any other code.
                            1 -> "#5B8FF9"
                            2 -> "#5AD8A6"
                            3 -> "#5D7092"
                            else -> "#000000"
                        }
                    )
            )
        }

        // A polar line chart with animation off and the y axis capped at 100, so `scoreRate`
        // values from 0 to 100 fill the radius.
        val aaChartModel = AAChartModel()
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
            .series(tooltipAASeriesElements.toTypedArray<Any>())
        // Axis labels come from the pairs, so placeholder axes carry empty labels.
        return aaChartModel
            .categories(
                pairs.map { it.second }.toTypedArray()
            )
            .aa_toAAOptions().apply {
                // Draws polygon grid rings every 10 units instead of circles.
                yAxis?.gridLineInterpolation("polygon")?.tickInterval(10)
                xAxis?.lineWidth(0f)
                // `connectNulls` lets each line bridge the valueless placeholder points.
                plotOptions?.series?.connectNulls(true)
                xAxis?.tickmarkPlacement("on")
            }

    }
}
