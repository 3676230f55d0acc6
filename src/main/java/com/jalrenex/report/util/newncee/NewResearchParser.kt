/*
 * Turns exam-statistics response beans into chart options for the AAChartModel library or into
 * TableEntityV2 tables that the report screens render. Every function is independent and
 * stateless: it first drops null list entries, bails out with null (or an empty table) when the
 * response failed or has no data, builds a header row, then appends one body row or data point per
 * entry. Rows tagged with the classNum "学校" or "整体" are pulled out as school-wide and overall
 * reference values, usually drawn as flat line series over per-class columns. Union variants add
 * overall columns or lines only when a caller flag allows it and the data holds real values, with
 * -1 treated as absent.
 */
package com.jalrenex.report.util.newncee

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.commonFontStyle
import com.jalrenex.lib.util.extension.horizontalScrollable
import com.jalrenex.lib.util.extension.lineStyle
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.R
import com.jalrenex.report.bean.newncee.research.ClassSubjectAvgBean
import com.jalrenex.report.bean.newncee.research.ClassSubjectAvgData
import com.jalrenex.report.bean.newncee.research.RatioUnionBean
import com.jalrenex.report.bean.newncee.research.ScoreDistBean
import com.jalrenex.report.bean.newncee.research.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.research.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.research.TopStuBean
import com.jalrenex.report.bean.newncee.research.TopStuUnionBean
import com.jalrenex.report.bean.normal.research.PaperAnalysisBean
import com.jalrenex.report.bean.normal.research.QuestionDiagnoseBean
import com.jalrenex.report.bean.normal.school.StuLevelDistBean
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean

/**
 * Stateless singleton, so its parsers can be called from any thread or screen without setup or
 * ordering constraints.
 */
object NewResearchParser {

    /**
     * 分数段分布图 - 解析数据为报表数据
     */
    fun parseScoreDistPlot(
        result: ScoreDistBean
    ): AAOptions? {
        // A failed response yields null rather than an empty chart, so callers can tell there is
        // nothing to draw.
        if (!result.isSuccess) return null
        val dataList = result.data?.filterNotNull()
        // Each bar is its own AADataElement so that it can carry a per-point color. An entry
        // flagged isGradeAverage == 1 gets the accent3 color and every other segment gets
        // themeColor. A null proportion plots as 0 and a null segment name becomes an empty
        // string.
        val seriesElements = dataList?.mapNotNull {
            val color = if (it.isGradeAverage == 1) {
                accent3.toArgb().toHexColor()
            } else {
                themeColor.toArgb().toHexColor()
            }
            return@mapNotNull AADataElement()
                .y(it.proportion?.toFloat() ?: 0f)
                .color(color)
                .dataLabels(
                    AADataLabels()
                        .style(
                            AAStyle()
                                .color(fontDescColor.toArgb().toHexColor())
                                .fontSize(8)
                        )
                )
                .name(it.segment ?: "")
        } ?: listOf()
        // A single series holds all bars; the legend is disabled below, so the series name is not
        // shown in the chart legend.
        val series = AASeriesElement()
            .data(seriesElements.toTypedArray<Any>())
            .name("我校占比")
        // Categories are built from the same filtered list as the bars, so the x labels line up
        // one-to-one with the bars by index.
        val options = AAChartModel()
            .chartType(AAChartType.Column)
            .legendEnabled(false)
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .series(arrayOf<Any>(series))
            .categories(dataList?.map { it.segment ?: "" }?.toTypedArray() ?: arrayOf())
            .horizontalScrollable(seriesElements.size)  // 分数段过多时可滚动
            .aa_toAAOptions()

        // The x-axis labels are restyled after conversion to AAOptions because the label style is
        // set on the options object rather than on the chart model.
        options.xAxis?.labels(
            AALabels()
                .style(
                    AAStyle()
                        .color(fontTitleColor.toArgb().toHexColor())
                        .fontSize(8)
                )
        )
        return options
    }

    /**
     * 分数段分布图 - 解析数据为联考报表数据
     *
     * @return 报表数据
     */
    fun parseScoreDistUnion(
        bean: ScoreDistUnionBean,
        isDisplayAreaAvg: Boolean // 是否显示整体数据
    ): AAOptions? {
        // Null or empty data falls through to the final return null; there is no isSuccess check
        // in this parser.
        if (!bean.data.isNullOrEmpty()) {
            // 横坐标分段
            val segments = bean.data?.filterNotNull()?.firstOrNull()?.segments?.filterNotNull()
            // The x-axis segments are taken from the first non-null entry, so every school entry
            // is assumed to list its segments in that same order and count.
            val categories = segments?.map { it.segment ?: "-" }
            // 该学校数据
            val schoolSegments =
                bean.data?.filterNotNull()?.firstOrNull { it.schoolName == "本校" }
                    ?.segments?.filterNotNull()
            // Null school proportions plot as 0.0, while null overall proportions below become
            // -1.0 so that a fully empty overall series can be detected.
            val schoolData =
                schoolSegments?.map { it.proportion ?: 0.0 }
            // 整体数据
            val wholeSegments =
                bean.data?.filterNotNull()?.firstOrNull { it.schoolName == "整体" }
                    ?.segments?.filterNotNull()
            // Example: overall proportions [null, null] map to [-1.0, -1.0], so the any-check
            // below is false and the overall line is left out even when isDisplayAreaAvg is true.
            val groupData = wholeSegments?.map { it.proportion ?: -1.0 }
            // School values are drawn as columns and overall values as a line. Each series gets
            // the same color both as its fill and through the lineStyle extension.
            val schoolSeries = AASeriesElement()
                .type(AAChartType.Column)
                .color(Color(0xFF3F87F4).toArgb().toHexColor())
                .data(schoolData?.toTypedArray<Any>() ?: arrayOf())
                .name("学校")
                .lineStyle(Color(0xFF3F87F4))
            val groupSeries = AASeriesElement()
                .type(AAChartType.Line)
                .color(Color(0xFFF6662F).toArgb().toHexColor())
                .data(groupData?.toTypedArray<Any>() ?: arrayOf())
                .name("整体")
                .lineStyle(Color(0xFFF6662F))
            val series = mutableListOf(schoolSeries)
            // 有数据且需要添加整体数据
            if (groupData?.any { it != -1.0 } ?: false && isDisplayAreaAvg) {
                series.add(groupSeries)
            }
            // The y axis is pinned to start at 0, and the category count is passed to
            // horizontalScrollable so wide segment lists can be handled.
            val options = AAChartModel()
                .yAxisMin(0f)
                .series(series.toTypedArray<Any>())
                .categories(categories?.toTypedArray() ?: arrayOf())
                .yAxisTitle("")
                .dataLabelsEnabled(true)
                .horizontalScrollable(categories?.size ?: 0)
                .aa_toAAOptions()
            return options
        }
        return null
    }

    /**
     * 统计总表 - 解析数据为报表数据
     *
     * @return 报表数据
     */
    fun parseScoreGeneral(
        result: ScoreGeneralBean,
        isConstSubject: Boolean, // 是否为不赋分学科
    ): TableEntityV2? {
        // A failed response returns null, but a successful one with no data still produces a table
        // whose value cells are null.
        if (!result.isSuccess) return null
        // Only the first non-null data entry is used; any further entries are ignored.
        val data = result.data?.filterNotNull()?.firstOrNull()
        // Builds a two-column table: a label column and a school value column. The header row has
        // a blank first cell over the labels.
        val rows = arrayListOf<RowCells>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("")
                add("学校")
            }
        )
        rows.add(
            RowCells.fastRow {
                add("平均分（原始分）")
                add(data?.avgSchoolScoreOri?.scaleNumber())
            }
        )
        // 不赋分学科不显示赋分均分
        if (!isConstSubject) {
            // The assigned-score average row is inserted between the raw average and the raw
            // maximum, so for constant subjects the table is one row shorter.
            rows.add(
                RowCells.fastRow {
                    add("赋分均分")
                    add(data?.avgSchoolScore?.scaleNumber())
                }
            )
        }
        rows.add(
            RowCells.fastRow {
                add("最高分（原始分）")
                add(data?.highSchoolScoreOri?.scaleNumber())
            }
        )
        rows.add(
            RowCells.fastRow {
                add("最低分（原始分）")
                add(data?.lowSchoolScoreOri?.scaleNumber())
            }
        )
        // 拼接分段数据
        data?.ratioList?.filterNotNull()?.forEach { ratio ->
            rows.add(
                RowCells.fastRow {
                    add(ratio.ratioName)
                    add(ratio.proportionSchool?.scaleNumber()?.let { "$it%" })
                }
            )
        }
        // 列宽权重
        val weight = listOf<Float>(1f, 2f)
        // Weights 1 and 2 give the value column twice the width of the label column.
        return TableEntityV2(rows, TableConfig(weight))
    }

    /**
     * 统计总表 - 解析数据为联考报表数据
     *
     * @param isDisplayRank 是否显示校排名
     * @return 报表数据
     */
    fun parseScoreGeneralUnion(
        bean: ScoreGeneralUnionBean,
        isDisplayRank: Boolean, // 是否显示校排名
    ): TableEntityV2 {
        // Unlike most parsers here, this one returns TableEntityV2.empty() instead of null, so
        // callers always get a non-null table.
        if (bean.data.isNullOrEmpty()) return TableEntityV2.empty()
        val data = bean.data?.filterNotNull() ?: listOf()
        // 是否显示校排名
        val isHasRank = isDisplayRank && data.any { it.schoolRank != -1 }
        // 是否显示整体数据
        val isHasUnion = data.any { it.unionValue != -1.0 }
        val rows = arrayListOf<RowCells>()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("")
                add("学校")
                if (isHasRank) add("排名")
                if (isHasUnion) add("整体")
            }
        )
        // One weight and one width are added for each header cell, so the column configuration
        // matches the 2 to 4 columns actually present. Example: with rank and overall both shown
        // there are 4 cells, giving weights [1.5, 1, 1, 1] and widths [90, 70, 70, 70] dp.
        rows.last().cells.forEachIndexed { index, _ ->
            if (index == 0) {
                weights.add(1.5f)
                widths.add(90.dp)
            } else {
                weights.add(1.0f)
                widths.add(70.dp)
            }
        }
        data.forEach {
            // 若本校没有数据且整体没有数据，则不显示该行
            val isHideLine = it.schoolValue == -1.0 && it.unionValue == -1.0
            val line = RowCells.fastRow {
                add(it.name)
                // takeIf turns the -1.0 marker into null, so the cell is blank instead of showing
                // a scaled -1.
                add(it.schoolValue?.takeIf { v -> v != -1.0 }?.scaleNumber())
                // Rank and overall cells are added under the same flags as the header, which keeps
                // every body row at the same cell count as the header.
                if (isHasRank) add(it.schoolRank?.rank())
                if (isHasUnion) add(it.unionValue?.takeIf { v -> v != -1.0 }?.scaleNumber())
            }
            if (!isHideLine) rows.add(line)
        }
        return TableEntityV2(rows, TableConfig(weights, widths))
    }

    /**
     * 试卷分布 - 解析数据为报表数据
     *
     * @param isDifficult 是否是难度分析
     * @return 报表数据
     */
    fun parsePaperDist(
        result: PaperAnalysisBean,
        isDifficult: Boolean, // 是否是难度分析
    ): TableEntityV2? {
        // Builds a six-column table. Its rows come from one of two lists in the same response,
        // chosen by isDifficult.
        if (!result.isSuccess) return null
        val rows = arrayListOf<RowCells>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("分类")
                add("系数")
                add("分值")
                add("占比")
                add("客观题")
                add("主观题")
            }
        )
        // 根据选项筛选数据
        val data = if (isDifficult) {
            // The difficulty list is used when isDifficult is true; otherwise the discrimination
            // list is used. The header row is identical in both cases.
            result.data?.difficultyList?.filterNotNull()
        } else {
            result.data?.discriminationList?.filterNotNull()
        }
        // A null list yields a table with only the header row.
        val dataList = data ?: listOf()
        dataList.forEach {
            rows.add(
                RowCells.fastRow {
                    add(it.name)
                    add(it.interval)
                    add(it.score?.scaleNumber())
                    add(it.proportion?.scaleNumber())
                    add(it.objectiveOrder)
                    add(it.subjectiveOrder)
                }
            )
        }
        // Six weights, one per header column. The name, score and proportion columns are narrower
        // (0.6) than the interval and the two question-order columns (1).
        val weights = listOf<Float>(0.6f, 1f, 0.6f, 0.6f, 1f, 1f)
        return TableEntityV2(rows, TableConfig(weights))
    }

    /**
     * 学科诊断表 - 解析数据为报表数据
     *
     * @return 报表数据
     */
    fun parseDiagnose(
        result: QuestionDiagnoseBean,
    ): TableEntityV2? {
        // Builds a per-question diagnosis table with eight fixed columns and one body row per
        // non-null question.
        if (!result.isSuccess) return null
        val rows = arrayListOf<RowCells>()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("题号")
                add("分值")
                add("平均分")
                add("校得分率")
                add("满分人数")
                add("零分人数")
                add("答错人数")
                add("知识点")
            }
        )
        // All eight columns get weight 1. Only the last column, at index 7, is widened to 90dp;
        // the others get 68dp.
        rows.last().cells.forEachIndexed { index, _ ->
            // 最后一列加宽
            weights.add(1f)
            widths.add(if (index == rows.last().cells.lastIndex) 90.dp else 68.dp)
        }
        result.data?.questionList?.filterNotNull()?.forEach {
            rows.add(
                RowCells.fastRow {
                    add(it.order)
                    // Score is scaled with argument 1, while average score and score rate use 2.
                    // The count cells and knowledge names are passed through unformatted.
                    add(it.score?.scaleNumber(1))
                    add(it.averageScore?.scaleNumber(2))
                    add(it.scoreRate?.scaleNumber(2))
                    add(it.countRight)
                    add(it.countZero)
                    add(it.countWrong)
                    add(it.knowledgeNames)
                }
            )
        }
        return TableEntityV2(rows, TableConfig(weights, widths))
    }

    /**
     * 学科诊断表 - 解析数据为联考报表数据
     *
     * @return 报表数据
     */
    fun parseDiagnoseUnion(
        bean: QuestionDiagnoseBean,
        isDisplayAreaAvg: Boolean, // 是否显示整体平均分
    ): TableEntityV2? {
        if (!bean.isSuccess) return null
        val rows = arrayListOf<RowCells>()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        // When the question list is present, the overall column needs both the caller flag and at
        // least one question whose unionAverageScore is not -1.0. When the list is null the flag
        // alone decides, though then no body rows are added anyway.
        val isHasUnion = bean.data?.questionList?.filterNotNull()?.let {
            isDisplayAreaAvg && it.any { q -> q.unionAverageScore != -1.0 }
        } ?: isDisplayAreaAvg
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("题号")
                add("分值")
                add("平均分")
                add("校得分率")
                if (isHasUnion) add("整体得分率")
                add("满分人数")
                add("零分人数")
                add("答错人数")
                add("知识点")
            }
        )
        // The header has 8 or 9 cells depending on isHasUnion; the last cell always gets weight
        // 1.2 and 90dp, and the rest get weight 1 and 68dp.
        rows.last().cells.forEachIndexed { index, _ ->
            // 最后一列加宽
            if (index == rows.last().cells.lastIndex) {
                weights.add(1.2f)
                widths.add(90.dp)
            } else {
                weights.add(1f)
                widths.add(68.dp)
            }
        }
        bean.data?.questionList?.filterNotNull()?.forEach {
            rows.add(
                RowCells.fastRow {
                    add(it.order)
                    add(it.score?.scaleNumber())
                    add(it.averageScore?.scaleNumber())
                    // Unlike the single-school table, score rates here get a "%" suffix. The union
                    // rate cell is added under the same isHasUnion condition as its header, so the
                    // columns stay aligned.
                    add(it.scoreRate?.scaleNumber()?.let { v -> "$v%" })
                    if (isHasUnion) add(it.unionScoreRate?.scaleNumber()?.let { v -> "$v%" })
                    add(it.countRight)
                    add(it.countZero)
                    add(it.countWrong)
                    add(it.knowledgeNames)
                }
            )
        }
        return TableEntityV2(rows, TableConfig(weights, widths))
    }

    /**
     * 学科诊断表 - 解析数据生成各班得分率
     *
     * @return 报表数据
     */
    fun parseClassScoreRate(
        result: QuestionDiagnoseBean,
        questionNum: String?,
    ): TableEntityV2? {
        // Builds a three-column table comparing the first question in the list with the question
        // whose order equals questionNum.
        if (!result.isSuccess) return null
        // qd is the first non-null question and qt is the one matching questionNum. If nothing
        // matches, qt is null and its cells stay empty.
        val qd = result.data?.questionList?.filterNotNull()?.firstOrNull()
        val qt = result.data?.questionList?.filterNotNull()?.firstOrNull { it.order == questionNum }
        val rows = arrayListOf<RowCells>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                // The second header cell falls back to "试题" when the list has no questions. The
                // third header cell shows questionNum as given, even when it is null.
                add(qd?.order ?: "试题")
                add(questionNum)
            }
        )
        // The school row shows both questions' score rates with a "%" suffix. It is always placed
        // directly under the header, before the class rows.
        rows.add(
            RowCells.fastRow {
                add("学校")
                add(qd?.scoreRate?.scaleNumber()?.let { "$it%" })
                add(qt?.scoreRate?.scaleNumber()?.let { "$it%" })
            }
        )
        // Class rows follow the classList order. The second cell shows classScoreRateForSubOrObj
        // and the third shows classScoreRate, each formatted as a percentage.
        result.data?.classList?.filterNotNull()?.forEach { qdc ->
            rows.add(
                RowCells.fastRow {
                    add(qdc.classNum)
                    add(
                        buildAnnotatedString {
                            // The cell text is accent0 when the matching low flag equals 1 and
                            // fontTitleColor otherwise. The two cells check separate flags:
                            // isLowForSubOrObj for the first and isLow for the second.
                            withStyle(
                                SpanStyle(
                                    color = if (qdc.isLowForSubOrObj == 1)
                                        accent0
                                    else fontTitleColor
                                )
                            ) {
                                // A null rate appends an empty string, so the cell stays styled
                                // but shows no text.
                                append(qdc.classScoreRateForSubOrObj?.scaleNumber()?.let { "$it%" } ?: "")
                            }
                        }
                    )
                    add(
                        buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = if (qdc.isLow == 1)
                                        accent0
                                    else fontTitleColor
                                )
                            ) {
                                append(qdc.classScoreRate?.scaleNumber()?.let { "$it%" } ?: "")
                            }
                        }
                    )
                }
            )
        }
        // Three equal weights are used; this variant sets no fixed widths.
        val weights = listOf<Float>(1f, 1f, 1f)
        return TableEntityV2(rows, TableConfig(weights))
    }

    /**
     * 学科诊断表 - 解析数据生成各班得分率
     *
     * @param questionNum 题号
     * @return 报表数据
     */
    fun parseClassScoreRateUnion(
        result: QuestionDiagnoseBean,
        questionNum: String?,
        isDisplayAreaAvg: Boolean // 是否显示整体平均分
    ): TableEntityV2? {
        // Same layout as parseClassScoreRate, with fixed 68dp widths and an optional overall row.
        if (!result.isSuccess) return null
        val qd = result.data?.questionList?.filterNotNull()?.firstOrNull()
        val qt = result.data?.questionList?.filterNotNull()?.firstOrNull { it.order == questionNum }
        val rows = arrayListOf<RowCells>()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        result.data?.questionList?.filterNotNull()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                add(qd?.order ?: "试题")
                add(questionNum)
            }
        )
        // All three header cells get weight 1 and 68dp.
        rows.last().cells.forEachIndexed { i, _ ->
            weights.add(1f)
            widths.add(68.dp)
        }
        rows.add(
            RowCells.fastRow {
                add("学校")
                add(qd?.scoreRate?.scaleNumber()?.let { "$it%" })
                add(qt?.scoreRate?.scaleNumber()?.let { "$it%" })
            }
        )
        // 是否显示整体得分率
        if (isDisplayAreaAvg) {
            // The overall row is added only when the caller asks for it, with no check on the
            // data. It sits between the school row and the class rows and shows unionScoreRate for
            // both questions.
            rows.add(
                RowCells.fastRow {
                    add("整体")
                    add(qd?.unionScoreRate?.scaleNumber()?.let { "$it%" })
                    add(qt?.unionScoreRate?.scaleNumber()?.let { "$it%" })
                }
            )
        }
        result.data?.classList?.filterNotNull()?.forEach { qdc ->
            rows.add(
                RowCells.fastRow {
                    // Class cells follow the same color rule as in parseClassScoreRate: accent0
                    // when the matching low flag equals 1.
                    add(qdc.classNum)
                    add(
                        buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = if (qdc.isLowForSubOrObj == 1)
                                        accent0
                                    else fontTitleColor
                                )
                            ) {
                                append(qdc.classScoreRateForSubOrObj?.scaleNumber()?.let { "$it%" } ?: "")
                            }
                        }
                    )
                    add(
                        buildAnnotatedString {
                            withStyle(
                                SpanStyle(
                                    color = if (qdc.isLow == 1)
                                        accent0
                                    else fontTitleColor
                                )
                            ) {
                                append(qdc.classScoreRate?.scaleNumber()?.let { "$it%" } ?: "")
                            }
                        }
                    )
                }
            )
        }
        return TableEntityV2(rows, TableConfig(weights, widths))
    }

    /**
     * 班级平均分分布 - 解析数据为图表
     *
     * @param result 源数据
     * @param isConstSubject 是否为不赋分学科
     * @param source 得分来源
     */
    fun parseClassAvgDistChart(
        result: ClassSubjectAvgBean,
        isConstSubject: Boolean, // 是否为不赋分学科
        source: Int
    ): AAOptions? {
        // Draws each class's average as a column and the school average as a line over the same
        // categories. Null or empty data returns null.
        if (!result.data.isNullOrEmpty()) {
            // The school reference row is found by the classNum "学校" and is excluded from the
            // categories below.
            val schoolData = result.data?.filterNotNull()?.firstOrNull { it.classNum == "学校" }
            val allData = result.data?.filterNotNull()
            val classNames = mutableListOf<String>()
            val classData = mutableListOf<AADataElement>() // 班级数据
            val schoolAvgData = mutableListOf<AADataElement>() // 学校平均分
            allData?.filter { it.classNum != "学校" }?.forEach {
                classNames.add(it.classNum ?: "")
                // 不赋分学科或得分来源为原始分时使用原始分
                if (isConstSubject || source == 1) {
                    classData.add(AADataElement().y(it.avgScoreOri))
                    // The school average is added once per class, so the line has one point per
                    // category. Example: three classes and a school average of 78 give a flat line
                    // [78, 78, 78] over three columns.
                    schoolAvgData.add(AADataElement().y(schoolData?.avgScoreOri))
                } else {
                    classData.add(AADataElement().y(it.avgScore))
                    schoolAvgData.add(AADataElement().y(schoolData?.avgScore))
                }
            }
            // Classes use accent1 columns and the school uses an accent3 line, with both series
            // shown in the legend.
            val series = listOf(
                AASeriesElement()
                    .type(AAChartType.Column)
                    .data(classData.toTypedArray<Any>())
                    .color(accent1.toArgb().toHexColor())
                    .name("班级"),
                AASeriesElement()
                    .type(AAChartType.Line)
                    .data(schoolAvgData.toTypedArray<Any>())
                    .color(accent3.toArgb().toHexColor())
                    .lineStyle(accent3)
                    .name("学校")
            ).toTypedArray<Any>()
            // commonFontStyle is applied before conversion to options, and the number of
            // categories is passed to horizontalScrollable.
            return AAChartModel()
                .series(series)
                .yAxisTitle("")
                .legendEnabled(true)
                .dataLabelsEnabled(true)
                .categories(classNames.toTypedArray())
                .commonFontStyle()
                .horizontalScrollable(classNames.size)
                .aa_toAAOptions()
        }
        return null
    }

    /**
     * 班级平均分分布 - 解析数据为表格
     *
     * @param result 源数据
     * @param isDesc 是否为倒序
     */
    fun parseClassAvgDistTable(
        result: ClassSubjectAvgBean,
        isDesc: Boolean
    ): TableEntityV2? {
        // Builds a 12-column class table whose body is sorted by raw average in the direction
        // given by isDesc.
        if (result.data.isNullOrEmpty()) return null
        val rows = arrayListOf<RowCells>()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("排名")
                add("班级")
                add("任课教师")
                add("统计人数")
                // Only the average-score header cell carries the "sort" cell data and a sort icon:
                // the desc icon when isDesc is true, the asc icon otherwise.
                add(
                    content = "平均分",
                    cellData = "sort",
                    iconEnd = if (isDesc) R.drawable.ic_sort_table_desc else R.drawable.ic_sort_table_asc
                )
                add("中位数")
                add("赋分均分")
                add("最高分")
                add("最低分")
                add("得分率")
                add("超均率")
                add("区分度")
            }
        )
        // The rank column gets weight 0.6 and the other eleven get weight 1. Every column is 68dp
        // wide.
        rows.last().cells.forEachIndexed { index, _ ->
            if (index == 0) {
                weights.add(0.6f)
                widths.add(68.dp)
            } else {
                weights.add(1f)
                widths.add(68.dp)
            }
        }
        // 按平均分排序
        val dataList = if (isDesc) result.data?.filterNotNull()
            ?.sortedWith(compareBy<ClassSubjectAvgData> { it.classNum == "学校" }.thenByDescending { it.avgScoreOri })
        else result.data?.filterNotNull()
            ?.sortedWith(compareBy<ClassSubjectAvgData> { it.classNum == "学校" }.thenBy { it.avgScoreOri })

        dataList?.forEach {
            rows.add(
                RowCells.fastRow {
                    // Rank comes from the data, not from the sort order, so flipping the sort
                    // direction does not renumber rows.
                    add(it.rank?.rank())
                    add(it.classNum)
                    add(it.teacherName)
                    add(it.statTotal)
                    add(it.avgScoreOri?.scaleNumber())
                    add(it.medianOri?.scaleNumber())
                    add(it.avgScore?.scaleNumber())
                    add(it.highScoreOri?.scaleNumber())
                    add(it.lowScoreOri?.scaleNumber())
                    add(it.scoreRateOri?.scaleNumber())
                    add(it.overAverageRateOri?.scaleNumber())
                    // Discrimination is divided by 100 before scaling to two places, so a stored
                    // 35.0 is shown as the scaled form of 0.35. A null value shows "-".
                    add(it.discriminationOri?.div(100.0)?.scaleNumber(2) ?: "-")
                }
            )
        }
        return TableEntityV2(rows, TableConfig(weights, widths))
    }

    /**
     * 班级平均分分布 - 解析数据为联考图表
     *
     * @param bean          源数据
     * @param source        得分来源
     * @param subjectID     学科id
     * @param isDisplayAreaAvg 是否显示整体平均分
     */
    fun parseClassAvgDistUnionPlot(
        bean: ClassSubjectAvgBean,
        source: FilterItemEntityV2?,
        subjectID: Int,
        isDisplayAreaAvg: Boolean // 是否显示整体平均分
    ): AAOptions? {
        // The union chart plots per-class columns with optional school and overall lines. Original
        // scores are used when source keyInt is 1 or the subject is a constant subject.
        if (bean.data.isNullOrEmpty()) return null
        // A null source counts as key 0, so the choice between raw and assigned scores then rests
        // on EnumUtil.isConstSubject alone.
        val showOriScore = (source?.keyInt() ?: 0) == 1 || EnumUtil.isConstSubject(subjectID) // 是否显示原始分
        val schoolData = bean.data?.filterNotNull()?.firstOrNull { it.classNum == "学校" }
        val groupData = bean.data?.filterNotNull()?.firstOrNull { it.classNum == "整体" }
        val allData = bean.data?.filterNotNull()
        val classNames = mutableListOf<String>()
        val classData = mutableListOf<AADataElement>() // 班级数据
        val schoolAvgData = mutableListOf<AADataElement>() // 学校平均分
        val groupAvgData = mutableListOf<AADataElement>() // 整体平均分
        // Both the school and the overall reference rows are removed from the categories, so only
        // real classes become columns.
        allData?.filter { it.classNum != "学校" && it.classNum != "整体" }?.forEach {
            val avg = if (showOriScore) it.avgScoreOri else it.avgScore
            val avgSchool = if (showOriScore) schoolData?.avgScoreOri else schoolData?.avgScore
            val avgGroup = if (showOriScore) groupData?.avgScoreOri else groupData?.avgScore
            classData.add(AADataElement().y(avg))
            // A reference point is added only when its average is non-null. Each line therefore
            // has either one point per class or no points at all, and the empty case is caught by
            // the isNotEmpty checks below.
            avgSchool?.let { schoolAvgData.add(AADataElement().y(it)) }
            avgGroup?.let { groupAvgData.add(AADataElement().y(it)) }
            // The category label joins the class number and eleccombName with a space when
            // eleccombName is non-blank. Otherwise it uses the class number alone, or "-" when
            // that is null.
            if (it.eleccombName.isNullOrBlank()) {
                classNames.add(it.classNum ?: "-")
            } else {
                classNames.add("${it.classNum} ${it.eleccombName}")
            }
        }
        val series = arrayListOf(
            AASeriesElement()
                .type(AAChartType.Column)
                .color(Color(0xFF489DFC).toArgb().toHexColor())
                .name("班级")
                .data(classData.toTypedArray<Any>())
        )
        // The school line needs only data to be shown, while the overall line below also needs the
        // caller flag.
        if (schoolAvgData.isNotEmpty())
            series.add(
                AASeriesElement()
                    .type(AAChartType.Line)
                    .color(Color(0xFFF4BF0D).toArgb().toHexColor())
                    .lineStyle(Color(0xFFF4BF0D))
                    .name("学校")
                    .data(schoolAvgData.toTypedArray<Any>())
            )
        if (groupAvgData.isNotEmpty() && isDisplayAreaAvg)
            series.add(
                AASeriesElement()
                    .type(AAChartType.Line)
                    .color(Color(0xFFF6662F).toArgb().toHexColor())
                    .lineStyle(Color(0xFFF6662F))
                    .name("整体")
                    .data(groupAvgData.toTypedArray<Any>())
            )
        return AAChartModel()
            .series(series.toTypedArray<Any>())
            .yAxisTitle("")
            .legendEnabled(true)
            .dataLabelsEnabled(true)
            .categories(classNames.toTypedArray())
            .horizontalScrollable(classNames.size)
            .aa_toAAOptions()
    }

    /**
     * 班级平均分分布 - 解析数据为联考表格
     *
     * @param bean           源数据
     * @param isDisplayClassRank 是否显示排名
     */
    fun parseClassAvgDistUnionTable(
        bean: ClassSubjectAvgBean,
        isDisplayClassRank: Boolean // 是否显示排名
    ): TableEntityV2? {
        // Builds the union class table; the rank columns are optional.
        if (bean.data.isNullOrEmpty()) return null
        val dataList = bean.data?.filterNotNull()
        // 源数据是否包含校排名
        val isHasRank = isDisplayClassRank && dataList?.any { it.rank != -1 } ?: false
        // 源数据是否包含整体排名
        val isHasUnion = isDisplayClassRank && dataList?.any { it.rankUnion != -1 } ?: false
        val rows = arrayListOf<RowCells>()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                add("任课老师")
                add("统计人数")
                add("平均分\n(原始分)")
                if (isHasRank) add("校排名")
                if (isHasUnion) add("整体排名")
                add("中位数\n(原始分)")
                add("赋分均分")
                add("最高分\n(原始分)")
                add("最低分\n(原始分)")
                add("得分率\n(原始分)")
                add("超均率\n(校)")
            }
        )

        // The first column, class, is weighted 1.2 at 100dp and the rest 1 at 68dp. These are
        // sized per header cell, so they follow the optional rank columns.
        rows.last().cells.forEachIndexed { index, _ ->
            if (index == 0) {
                weights.add(1.2f)
                widths.add(100.dp)
            } else {
                weights.add(1f)
                widths.add(68.dp)
            }
        }

        // Rows are kept in server order, including any reference rows. The two rank cells follow
        // the same flags as the header so the column count matches.
        dataList?.forEach {
            rows.add(
                RowCells.fastRow {
                    add(it.classNum)
                    add(it.teacherName)
                    add(it.statTotal)
                    add(it.avgScoreOri?.scaleNumber())
                    if (isHasRank) add(it.rank?.rank())
                    if (isHasUnion) add(it.rankUnion?.rank())
                    add(it.medianOri)
                    add(it.avgScore?.scaleNumber())
                    add(it.highScoreOri?.scaleNumber())
                    add(it.lowScoreOri?.scaleNumber())
                    add(it.scoreRateOri?.scaleNumber())
                    add(it.overAverageRateOri?.scaleNumber())
                }
            )
        }
        return TableEntityV2(rows, TableConfig(weights, widths))
    }

    /**
     * 分段情况 - 解析数据为图表
     *
     * @param result 源数据
     * @param ratioID 选择的换算id
     * @param isConstSubject 是否为不赋分学科
     * @param source 得分来源
     */
    fun parseRatioPlot(
        result: StuLevelDistBean,
        ratioID: Int, // 选择的换算id
        isConstSubject: Boolean, // 是否为不赋分学科
        source: Int
    ): AAOptions? {
        // Draws one ratio, chosen by ratioID, as class columns with a flat school line, on a y
        // axis fixed from 0 to 100.
        if (result.data.isNullOrEmpty()) return null
        val schoolData = result.data?.filterNotNull()?.firstOrNull { it.classNum == "学校" }
        // The school's matching ratio is looked up once and reused for every category. If no
        // school row or ratio matches, every point of the school line is null.
        val schoolRatio = schoolData?.ratioList?.filterNotNull()?.firstOrNull { it.ratioId == ratioID }
        val classData = result.data?.filterNotNull()?.filter { it.classNum != "学校" }
        val categories = mutableListOf<String>()
        val classProportions = mutableListOf<AADataElement>()
        val schoolProportions = mutableListOf<AADataElement>()
        classData?.forEach {
            // A class without a matching ratio still gets its category and a null point, so the
            // columns stay aligned with the class labels.
            val ratio = it.ratioList?.filterNotNull()?.firstOrNull { ratio -> ratio.ratioId == ratioID }
            categories.add(it.classNum ?: "")
            // Assigned proportions are used only when the subject is not constant and source is
            // not 1; otherwise the original proportions are used.
            if (!isConstSubject && source != 1) {
                classProportions.add(AADataElement().y(ratio?.proportionClass))
                schoolProportions.add(AADataElement().y(schoolRatio?.proportionClass))
            } else {
                classProportions.add(AADataElement().y(ratio?.proportionOriClass))
                schoolProportions.add(AADataElement().y(schoolRatio?.proportionOriClass))
            }
        }
        val series = listOf(
            AASeriesElement()
                .type(AAChartType.Column)
                .name("班级")
                .data(classProportions.toTypedArray<Any>())
                .color(accent1.toArgb().toHexColor()),
            AASeriesElement()
                .type(AAChartType.Line)
                .name("学校")
                .data(schoolProportions.toTypedArray<Any>())
                .color(accent3.toArgb().toHexColor())
                .lineStyle(accent3)
        ).toTypedArray<Any>()
        return AAChartModel()
            .series(series)
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .categories(categories.toTypedArray())
            .yAxisMax(100f)
            .yAxisMin(0f)
            .commonFontStyle()
            .horizontalScrollable(categories.size)
            .aa_toAAOptions()
    }

    /**
     * 分段情况 - 解析数据为表格
     *
     * @param result 源数据
     * @param statID 统计id
     * @param isDisplayRank 是否显示排名
     */
    fun parseRatioSituTable(
        result: StuLevelDistBean,
        statID: Int, // 统计id
        subjectID: Int, // 学科id
        isDisplayRank: Boolean // 是否显示排名
    ): TableEntityV2? {
        // Builds a table of student counts per ratio level, with a header that lists ratio names
        // and one row per class.
        if (result.data.isNullOrEmpty()) return null
        val rt = result.data?.filterNotNull()
        val allRatio = rt?.flatMap { r -> r.ratioList?.filterNotNull() ?: listOf() }
        val isHasRank = allRatio?.any { it.rankUnion != -1 } ?: false // 是否有排名信息
        val rows = arrayListOf<RowCells>()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                add("任课教师")
                add("统计人数")
                // The ratio columns come from the first data row's ratioList, so every row is
                // assumed to list its levels in the same order and count.
                val data = result.data?.filterNotNull()?.firstOrNull()
                data?.ratioList?.filterNotNull()?.forEachIndexed { _, item ->
                    add(item.ratioName)
                }
            }
        )
        // Every header cell gets weight 1 and 68dp, however many ratio columns there are.
        rows.last().cells.forEachIndexed { _, _ ->
            weights.add(1f)
            widths.add(68.dp)
        }
        // sortedBy on a boolean is stable and puts the "学校" row last while keeping the order of
        // the other rows.
        val dataList = rt?.sortedBy { it.classNum == "学校" }
        dataList?.forEach {
            rows.add(
                RowCells.fastRow {
                    // rowData joins statID, class number and subjectID with underscores. Example:
                    // statID 12, class "3" and subject 5 give "12_3_5".
                    rowData = "${statID}_${it.classNum}_${subjectID}"
                    add(it.classNum)
                    add(it.teacherName)
                    add(it.statTotal)
                    // Body cells come from studentLevelList, not ratioList, with "人" appended to
                    // each count; a null count leaves the cell null.
                    it.studentLevelList?.filterNotNull()?.forEach {
                        add(it.number?.let { n -> "${n}人" })
                    }
                }
            )
        }
        return TableEntityV2(rows, TableConfig(weights, widths))
    }

    /**
     * 分段情况 - 解析数据为联考图表
     *
     * @param bean 源数据
     * @param ratioID 选择的换算id
     * @param source 得分来源
     * @param isDisplayAreaAvg 是否显示整体平均线
     */
    fun parseRatioUnionPlot(
        bean: RatioUnionBean,
        ratioID: Int, // 选择的换算id
        source: FilterItemEntityV2?, // 得分来源: 1-原始分
        isDisplayAreaAvg: Boolean // 是否显示整体平均线
    ): AAOptions? {
        // Union version of the ratio chart, with optional school and overall lines. Reference rows
        // are excluded from the categories.
        if (bean.data.isNullOrEmpty()) return null
        val rd = bean.data?.filterNotNull()
        val rs = rd?.filter { it.classNum != "学校" && it.classNum != "整体" }
        val categories = mutableListOf<String>()
        val schoolRatio = rd?.firstOrNull { it.classNum == "学校" }
            ?.ratioList?.filterNotNull()?.firstOrNull { it.ratioId == ratioID }
        val groupRatio = rd?.firstOrNull { it.classNum == "整体" }
            ?.ratioList?.filterNotNull()?.firstOrNull { it.ratioId == ratioID }
        val classProportions = mutableListOf<AADataElement>()
        val schoolProportions = mutableListOf<AADataElement>()
        val wholeProportions = mutableListOf<AADataElement>()
        rs?.forEach {
            val ratio = it.ratioList?.filterNotNull()?.firstOrNull { rt -> rt.ratioId == ratioID }
            // source keyInt 1 picks the original proportions for all three values; any other key,
            // or a null source, picks assigned ones.
            val srt = if (source?.keyInt() == 1) {
                Triple(
                    ratio?.proportionOriClass,
                    schoolRatio?.proportionOriClass,
                    groupRatio?.proportionOriClass
                )
            } else {
                Triple(
                    ratio?.proportionClass,
                    schoolRatio?.proportionClass,
                    groupRatio?.proportionClass
                )
            }
            classProportions.add(AADataElement().y(srt.first))
            // As in the union average chart, a reference point is added only when non-null, so
            // each line is either complete or empty. An empty line is then skipped.
            srt.second?.let { v -> schoolProportions.add(AADataElement().y(v)) }
            srt.third?.let { v -> wholeProportions.add(AADataElement().y(v)) }
            categories.add(it.classNum ?: "")
        }
        val series = mutableListOf(
            AASeriesElement()
                .type(AAChartType.Column)
                .color(Color(0xFF489DFC).toArgb().toHexColor())
                .name("班级")
                .data(classProportions.toTypedArray<Any>())
        )
        if (schoolProportions.isNotEmpty())
            series.add(
                AASeriesElement()
                    .type(AAChartType.Line)
                    .color(Color(0xFFF4BF0D).toArgb().toHexColor())
                    .lineStyle(Color(0xFFF4BF0D))
                    .name("学校")
                    .data(schoolProportions.toTypedArray<Any>())
            )
        if (wholeProportions.isNotEmpty() && isDisplayAreaAvg)
            series.add(
                AASeriesElement()
                    .type(AAChartType.Line)
                    .color(Color(0xFFF6662F).toArgb().toHexColor())
                    .lineStyle(Color(0xFFF6662F))
                    .name("整体")
                    .data(wholeProportions.toTypedArray<Any>())
            )
        return AAChartModel()
            .series(series.toTypedArray<Any>())
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .categories(categories.toTypedArray())
            .aa_toAAOptions()
    }

    /**
     * 分段情况 - 解析数据为联考表格
     *
     * @param statID           统计id
     * @param subjectID        学科id
     * @param bean         源数据
     * @param isDisplayRank    是否显示排名
     * @param source       得分来源: 1-原始分
     */
    fun parseRatioUnionTable(
        statID: Int,
        subjectID: Int,
        bean: RatioUnionBean,
        isDisplayRank: Boolean, // 是否显示排名
        source: FilterItemEntityV2? // 得分来源: 1-原始分
    ): TableEntityV2? {
        // Builds a table whose columns come in pairs: one ratio value and, optionally, a
        // school-rank column for each ratio.
        if (bean.data.isNullOrEmpty()) return null
        val dataList = bean.data?.filterNotNull()
        // 是否显示原始分
        val isDisplayOri = source?.keyInt() == 1
        // 是否显示校排名
        val isHasRank = isDisplayRank && if (isDisplayOri) {
            dataList?.any { r -> r.ratioList?.filterNotNull()?.firstOrNull()?.rankOriUnion != -1 } ?: false
        } else {
            dataList?.any { r -> r.ratioList?.filterNotNull()?.firstOrNull()?.rankUnion != -1 } ?: false
        }
        val rows = arrayListOf<RowCells>()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                // Weights and widths are appended right next to each header cell, so they stay in
                // step with the variable number of ratio and rank columns. Example: two ratios
                // with rank give 3 + 2×2 = 7 entries.
                weights.add(1.2f)
                widths.add(100.dp)
                add("任课老师")
                weights.add(1.2f)
                widths.add(70.dp)
                add("统计人数")
                weights.add(1.2f)
                widths.add(68.dp)
                val data = bean.data?.filterNotNull()?.firstOrNull()
                data?.ratioList?.filterNotNull()?.forEach { item ->
                    add(item.ratioName)
                    weights.add(1.2f)
                    widths.add(100.dp)
                    if (isHasRank) {
                        add("校排名")
                        weights.add(1f)
                        widths.add(68.dp)
                    }
                }
            }
        )
        dataList?.forEach {
            rows.add(
                RowCells.fastRow {
                    // rowData is set for every row except those named "学科高位班级" or "整体".
                    if (it.classNum != "学科高位班级" && it.classNum != "整体")
                        rowData = "${statID}_${it.classNum}_${subjectID}"
                    add(it.classNum)
                    add(it.teacherName)
                    add(it.statTotal)
                    it.ratioList?.filterNotNull()?.forEach {
                        if (isDisplayOri) {
                            // Each ratio cell reads "count人 / percent%", with "-" standing in for
                            // either part when it is null. Example: 12 students and a null
                            // proportion give "12人 / -".
                            val stuNum = it.numberOriClass?.let { n -> "${n}人" } ?: "-"
                            val stuPercent = it.proportionOriClass?.scaleNumber()?.let { n -> "$n%" } ?: "-"
                            add("$stuNum / $stuPercent")
                            // The rank cell is added only when isHasRank is true, mirroring the
                            // header's extra "校排名" column for each ratio.
                            if (isHasRank) add(it.rankOriUnion?.rank())
                        } else {
                            val stuNum = it.numberClass?.let { n -> "${n}人" } ?: "-"
                            val stuPercent = it.proportionClass?.scaleNumber()?.let { n -> "$n%" } ?: "-"
                            add("$stuNum / $stuPercent")
                            if (isHasRank) add(it.rankUnion?.rank())
                        }
                    }
                }
            )
        }
        return TableEntityV2(rows, TableConfig(weights, widths))
    }

    /**
     * 投优统计 - 解析数据为图表
     *
     * @param result         源数据
     * @param source      得分来源: 1-原始分
     * @param topID       选择的投优id
     * @param isConstSubject 是否为不赋分学科
     */
    fun parseTopStuChart(
        result: TopStuBean,
        source: Int, // 得分来源: 1-原始分
        topID: Int, // 选择的投优id
        isConstSubject: Boolean // 是否为不赋分学科
    ): AAOptions? {
        // Draws the top-student proportion for one topID per class, with a flat school line,
        // following the same layout as parseRatioPlot.
        if (result.data.isNullOrEmpty()) return null
        val td = result.data?.filterNotNull()
        val ts = td?.filter { it.classNum != "学校" }
        val schoolData = td?.firstOrNull { it.classNum == "学校" }
        // The school's matching entry is looked up once by topId and repeated for every class
        // point.
        val top = schoolData?.topList?.filterNotNull()?.firstOrNull { it.topId == topID }
        val classData = mutableListOf<AADataElement>()
        val schoolPrData = mutableListOf<AADataElement>()
        val categories = mutableListOf<String>()
        ts?.forEach { item ->
            val curTop = item.topList?.filterNotNull()?.firstOrNull { it.topId == topID }
            categories.add(item.classNum ?: "-")
            // Assigned proportions are used only for non-constant subjects whose source is not 1;
            // otherwise proportionOri is plotted.
            if (!isConstSubject && source != 1) {
                classData.add(AADataElement().y(curTop?.proportion))
                schoolPrData.add(AADataElement().y(top?.proportion))
            } else {
                classData.add(AADataElement().y(curTop?.proportionOri))
                schoolPrData.add(AADataElement().y(top?.proportionOri))
            }
        }
        val series = listOf(
            AASeriesElement()
                .data(classData.toTypedArray<Any>())
                .type(AAChartType.Column)
                .name("班级")
                .color(themeColor.toArgb().toHexColor()),
            AASeriesElement()
                .data(schoolPrData.toTypedArray<Any>())
                .type(AAChartType.Line)
                .name("学校")
                .color(accent3.toArgb().toHexColor())
                .lineStyle(accent3)
        ).toTypedArray<Any>()
        return AAChartModel()
            .series(series)
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .categories(categories.toTypedArray())
            .commonFontStyle()
            .horizontalScrollable(categories.size)
            .aa_toAAOptions()
    }

    /**
     * 投优统计 - 解析数据为表格
     * @param result 源数据
     * @param statID 统计id
     */
    fun parseTopStuTable(
        result: TopStuBean,
        statID: Int,
        subjectID: Int
    ): TableEntityV2? {
        // Builds the top-student table; its dynamic columns are named from the school row's
        // topList.
        if (result.data.isNullOrEmpty()) return null
        val rows = arrayListOf<RowCells>()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                add("任课教师")
                add("统计人数")
                // If there is no "学校" row, the header has only the three fixed columns, while body
                // rows may still add cells for each top entry.
                result.data?.filterNotNull()?.firstOrNull { it.classNum == "学校" }
                    ?.topList?.filterNotNull()?.forEach {
                        add(it.topName)
                    }
            }
        )
        rows.last().cells.forEachIndexed { _, _ ->
            weights.add(1f)
            widths.add(90.dp)
        }
        val dataList = result.data?.filterNotNull()
        // Rows keep server order, including the school row. Each top cell shows only the scaled
        // original proportion, whatever the score source.
        dataList?.forEach { item ->
            rows.add(
                RowCells.fastRow {
                    rowData = "${statID}_${item.classNum}_${subjectID}"
                    add(item.classNum)
                    add(item.teacherName)
                    add(item.statTotal)
                    item.topList?.filterNotNull()?.forEach {
                        add(it.proportionOri?.scaleNumber())
                    }
                }
            )
        }
        return TableEntityV2(rows, TableConfig(weights))
    }

    /**
     * 投优统计 - 解析数据为联考图表
     *
     * @param bean         源数据
     * @param source       得分来源: 1-原始分
     * @param topID        选择的投优id
     * @param isDisplayAreaAvg 是否显示整体数据
     */
    fun parseFrontUnionPlot(
        bean: TopStuUnionBean,
        source: FilterItemEntityV2?, // 得分来源: 1-原始分
        subjectID: Int,
        topID: Int, // 选择的投优id
        isDisplayAreaAvg: Boolean // 是否显示整体数据
    ): AAOptions? {
        // Union top-student chart; it uses original proportions when source keyInt is 1 or the
        // subject is a constant subject.
        if (bean.data.isNullOrEmpty()) return null
        val showOriScore = (source?.keyInt() == 1) || EnumUtil.isConstSubject(subjectID)
        val allData = bean.data?.filterNotNull()
        val ts = allData?.filter { it.classNum != "学校" && it.classNum != "整体" }
        val schoolData = allData?.filter { it.classNum == "学校" }
        // Takes the first "学校" row and its entry matching topID. The overall value below is found
        // the same way from the first "整体" row.
        val schoolTop = schoolData?.firstOrNull()?.topList?.filterNotNull()?.firstOrNull { it.topId == topID }
        val wholeData = allData?.filter { it.classNum == "整体" }
        val wholeTop = wholeData?.firstOrNull()?.topList?.filterNotNull()?.firstOrNull { t -> t.topId == topID }
        val classPercent = mutableListOf<AADataElement>()
        val schoolPercent = mutableListOf<AADataElement>()
        val wholePercent = mutableListOf<AADataElement>()
        val classNames = mutableListOf<String>()
        ts?.forEach {
            val curTop = it.topList?.filterNotNull()?.firstOrNull { t -> t.topId == topID } // 当前班级的投优结果
            val curPercent = if (showOriScore) {
                Triple(curTop?.proportionOri, schoolTop?.proportionOri, wholeTop?.proportionOri)
            } else {
                Triple(curTop?.proportion, schoolTop?.proportion, wholeTop?.proportion)
            }
            classPercent.add(AADataElement().y(curPercent.first))
            // School and overall points are added only when non-null, so those lines are either
            // one point per class or empty.
            curPercent.second?.let { v -> schoolPercent.add(AADataElement().y(v)) }
            curPercent.third?.let { v -> wholePercent.add(AADataElement().y(v)) }
            classNames.add(it.classNum ?: "-")
        }
        val series = arrayListOf(
            AASeriesElement()
                .type(AAChartType.Column)
                .color(Color(0xFF489DFC).toArgb().toHexColor())
                .name("班级")
                .data(classPercent.toTypedArray<Any>())
        )
        // The school line is always added here, even with no points. The overall line depends only
        // on isDisplayAreaAvg, not on whether it has data.
        series.add(
            AASeriesElement()
                .type(AAChartType.Line)
                .color(Color(0xFFF4BF0D).toArgb().toHexColor())
                .lineStyle(Color(0xFFF4BF0D))
                .name("学校")
                .data(schoolPercent.toTypedArray<Any>())
        )
        if (isDisplayAreaAvg)
            series.add(
                AASeriesElement()
                    .type(AAChartType.Line)
                    .color(Color(0xFFF6662F).toArgb().toHexColor())
                    .lineStyle(Color(0xFFF6662F))
                    .name("整体")
                    .data(wholePercent.toTypedArray<Any>())
            )
        return AAChartModel()
            .series(series.toTypedArray<Any>())
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .categories(classNames.toTypedArray())
            .aa_toAAOptions()
    }

    /**
     * 投优统计 - 解析数据为联考表格
     *
     * @param bean        源数据实体
     * @param source      得分来源: 1-原始分
     * @param statID      统计id
     * @param isDisplayRank 是否显示校排名
     */
    fun parseFrontUnionTable(
        bean: TopStuUnionBean,
        source: FilterItemEntityV2?, // 得分来源: 1-原始分
        statID: Int,
        subjectID: Int,
        isDisplayRank: Boolean // 是否显示校排名
    ): TableEntityV2? {
        // Builds the union top-student table, pairing each top column with an optional school-rank
        // column.
        if (bean.data.isNullOrEmpty()) return null
        val showOriScore = (source?.keyInt() == 1) || EnumUtil.isConstSubject(subjectID)
        val header = bean.data?.filterNotNull()?.firstOrNull()
        // 是否显示校排名
        val isHasRank = isDisplayRank && header?.topList?.filterNotNull()
            ?.any {
                if (showOriScore) {
                    it.rankOriUnion != -1
                } else {
                    it.rankUnion != -1
                }
            } ?: false
        val rows = arrayListOf<RowCells>()
        val weights = arrayListOf<Float>()
        val widths = arrayListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                // Each header cell's weight and width are appended next to it, keeping the lists
                // aligned with the number of top columns and optional rank columns.
                weights.add(1.2f)
                widths.add(100.dp)
                add("任课老师")
                weights.add(1f)
                widths.add(70.dp)
                add("统计人数")
                weights.add(1f)
                widths.add(68.dp)
                header?.topList?.filterNotNull()?.forEach { item ->
                    add(item.topName)
                    weights.add(1.2f)
                    widths.add(100.dp)
                    if (isHasRank) {
                        add("校排名")
                        weights.add(1f)
                        widths.add(68.dp)
                    }
                }
            }
        )
        bean.data?.filterNotNull()?.forEach { item ->
            rows.add(
                RowCells.fastRow {
                    // Unlike parseRatioUnionTable, rowData is set on every body row, reference
                    // rows included.
                    rowData = "${statID}_${item.classNum}_${subjectID}"
                    add(item.classNum)
                    add(item.teacherName)
                    add(item.statTotal)
                    item.topList?.filterNotNull()?.forEach {
                        if (showOriScore) {
                            // Cell text follows the pattern "count人 / percent%", with "-" for a
                            // null part. Original or assigned fields are picked by showOriScore,
                            // the same value used for the rank check.
                            val stuNum = it.numberOri?.let { n -> "${n}人" } ?: "-"
                            val stuPercent = it.proportionOri?.scaleNumber()?.let { n -> "$n%" } ?: "-"
                            add("$stuNum / $stuPercent")
                            if (isHasRank) add(it.rankOriUnion?.rank())
                        } else {
                            val stuNum = it.number?.let { n -> "${n}人" } ?: "-"
                            val stuPercent = it.proportion?.scaleNumber()?.let { n -> "$n%" } ?: "-"
                            add("$stuNum / $stuPercent")
                            if (isHasRank) add(it.rankUnion?.rank())
                        }
                    }
                }
            )
        }
        return TableEntityV2(rows, TableConfig(weights, widths))
    }

}
