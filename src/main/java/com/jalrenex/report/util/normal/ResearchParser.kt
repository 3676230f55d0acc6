/*
 * Turns report response beans into either AAChartModel-based AAOptions for charts or TableEntityV2
 * tables, one independent function per report section, with no state shared between calls. Each
 * function first rejects an unusable response by returning null, then works on the non-null
 * entries of the response list in their given order. Charts and tables separate per-class entries
 * from the summary entries whose classNum is "学校" or "整体", matching them by that literal text.
 * Tables are built header first, and column weights and widths are then derived from the header's
 * cell count. Each data row must therefore add its optional cells under the same flags and in the
 * same order as the header, or values land under the wrong column.
 */
package com.jalrenex.report.util.normal

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAMarker
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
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
import com.jalrenex.lib.util.extension.horizontalScrollable
import com.jalrenex.lib.util.extension.lineStyle
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.R
import com.jalrenex.report.bean.normal.research.PaperAnalysisBean
import com.jalrenex.report.bean.normal.research.QuestionDiagnoseBean
import com.jalrenex.report.bean.normal.research.TopStudentResearchBean
import com.jalrenex.report.bean.normal.school.ClassSituAvgBean
import com.jalrenex.report.bean.normal.school.ClassSituAvgData
import com.jalrenex.report.bean.normal.school.OnlineSituBean
import com.jalrenex.report.bean.normal.school.ScoreDistBean
import com.jalrenex.report.bean.normal.school.StuLevelDistBean
import com.jalrenex.report.bean.normal.school.SubjectScoreGeneralBean

// The chart colours here are written as hex strings through this form.
private fun toHexColor(color: Int) = color.toHexColor()

/**
 * Has no fields, and every function builds fresh lists from its arguments, so a call never sees
 * data from an earlier one.
 */
object ResearchParser {

    // 1. 分数分布占比图
    fun parseScoreDist(result: ScoreDistBean): AAOptions? {
        // A failed response gives no chart. A successful one whose data is null still yields a
        // chart, but with an empty series and no categories.
        if (!result.isSuccess) return null

        // Each non-null entry becomes one column, and a null proportion is drawn as 0.0. The entry
        // flagged isGradeAverage == 1 gets accent3 so it stands apart from the theme-coloured
        // columns. Every point also gets small fontDescColor data labels.
        val classRatioDataElements = result.data?.filterNotNull()?.map {
            // The segment label is set on the point as well, besides the category list built
            // below.
            AADataElement().y(it.proportion ?: 0.0)
                .color(if (it.isGradeAverage == 1) toHexColor(accent3.toArgb())
                else toHexColor(themeColor.toArgb()))
                .dataLabels(
                    AADataLabels().style(
                        AAStyle().color(toHexColor(fontDescColor.toArgb())).fontSize(8)
                    )
                )
                .name(it.segment ?: "")
        } ?: emptyList()

        // This chart has a single series, which is why the legend is turned off below.
        val classRatioSeries = AASeriesElement().data(classRatioDataElements.toTypedArray())
            .name("我校占比")

        //x轴分类区间
        val categories = result.data?.filterNotNull()?.map { it.segment ?: "" } ?: emptyList()

        // The y axis is fixed at 0..100, so proportions read as percentages. The categories come
        // from the same filtered list in the same order as the points, so column i sits under
        // segment i. horizontalScrollable receives the category count.
        return AAChartModel()
            .chartType(AAChartType.Column)
            .legendEnabled(false)
            .yAxisTitle("")
            .yAxisMax(100f)
            .yAxisMin(0f)
            .dataLabelsEnabled(true)
            .series(arrayOf(classRatioSeries))
            .categories(categories.toTypedArray())
            .horizontalScrollable(categories.size)
            .aa_toAAOptions().apply {
                // Label styling goes onto the converted options. If xAxis is null, the safe call
                // skips it and the default labels stay.
                xAxis?.labels(
                    AALabels().style(
                        AAStyle().color(toHexColor(fontTitleColor.toArgb())).fontSize(8)
                    )
                )
            }
    }

    // 1. 分数分布占比图
    fun parseScoreDistUnion(result: ScoreDistBean, isDisplayAreaAvg: Boolean): AAOptions? {

        // This function checks only that data is present; isSuccess is not read here.
        if (result.data.isNullOrEmpty()) return null

        //x轴分类区间
        val categories = mutableListOf<String>()
        // These three lists are filled in one pass, so index i in each refers to the same segment.
        val classRatioDataElements = mutableListOf<AADataElement>()//学校占比
        val unionClassRatioDataElements = mutableListOf<AADataElement>()//整体占比

        // Unlike parseScoreDist, a null segment is labelled "-" rather than "".
        result.data.filterNotNull().forEach {
            // The grade-average segment is coloured accent3 and every other school column accent1.
            // The colour is set per point, which overrides the series colour given below.
            val hexColor = toHexColor(if (it.isGradeAverage == 1) accent3.toArgb() else accent1.toArgb())
            categories.add(it.segment ?: "-")
            // proportion is passed as it is, with no 0.0 fallback for null.
            classRatioDataElements.add(AADataElement().y(it.proportion).color(hexColor))
            // Union points carry no colour of their own, so the line takes accent3 from its
            // series.
            unionClassRatioDataElements.add(AADataElement().y(it.unionProportion))
        }

        // The school proportions are drawn as columns, and the overall proportions, when shown, as
        // a line over the same categories.
        val series = mutableListOf<AASeriesElement>()

        series.add(
            AASeriesElement().type(AAChartType.Column)
                .color(toHexColor(accent1.toArgb()))
                .name("学校")
                .data(classRatioDataElements.toTypedArray())
        )

        // This list gets one element for every non-null entry, so it is empty only when every
        // entry was null. In practice isDisplayAreaAvg decides whether the 整体 line appears.
        if (unionClassRatioDataElements.isNotEmpty() && isDisplayAreaAvg) {
            series.add(
                AASeriesElement().type(AAChartType.Line)
                    .color(toHexColor(accent3.toArgb()))
                    .name("整体")
                    .data(unionClassRatioDataElements.toTypedArray())
                    .lineStyle(accent3)
            )
        }

        // No yAxisMax is set here, unlike parseScoreDist, so the axis top follows the data.
        return AAChartModel()
            .yAxisTitle("")
            .yAxisMin(0f)
            .dataLabelsEnabled(true)
            .dataLabelsStyle(AAStyle().fontSize(8))
            .series(series.toTypedArray())
            .categories(categories.toTypedArray())
            .horizontalScrollable(categories.size)
            .aa_toAAOptions()
    }

    // 2. 科目综合情况表格
    fun parseSubjectScoreGeneral(
        result: SubjectScoreGeneralBean,
        isDisplayRank: Boolean,
        isUnion: Boolean
    ): TableEntityV2? {
        // Returns null for a failed response and, on the next line, for a null or empty list.
        if (!result.isSuccess) return null

        if (result.data.isNullOrEmpty()) return null
        // Only the first non-null entry feeds the table; any further entries are ignored.
        val firstData = result.data.filterNotNull().firstOrNull()

        // A union rank counts as missing when it is -1 or null, since null is coalesced to -1. The
        // rank column appears only when ranks are requested and at least one of the four ranks is
        // present. For example, rankUnion = -1 and rankAvgUnion = 3 give showRank = isDisplayRank.
        val showRank = isDisplayRank && !(
                (firstData?.rankUnion ?: -1) == -1 &&
                        (firstData?.rankAvgUnion ?: -1) == -1 &&
                        (firstData?.rankHighUnion ?: -1) == -1 &&
                        (firstData?.rankLowUnion ?: -1) == -1
                )

        // The 整体 column is kept when any union score differs from -1.0, or when any ratio item has
        // a union proportion other than -1.0. If firstData is null, every check falls back to -1.0
        // and the ratio test (null != true) holds, so hasUnion is false.
        val hasUnion = !(
                (firstData?.avgSchoolScoreOriUnion ?: -1.0) == -1.0 &&
                        (firstData?.highSchoolScoreOriUnion ?: -1.0) == -1.0 &&
                        (firstData?.lowSchoolScoreOriUnion ?: -1.0) == -1.0 &&
                        firstData?.ratioList?.filterNotNull()
                            ?.any { (it.proportionSchoolUnion ?: -1.0) != -1.0 } != true
                )

        // Rows and weights are built side by side, and TableConfig below pairs weights with header
        // columns by index.
        val rowCellsList = mutableListOf<RowCells>()
        val weights = mutableListOf<Float>()

        // The union layout has a blank label column, the school value, an optional rank and an
        // optional 整体 value. Each of the following rows must repeat the showRank/hasUnion checks
        // in this same order.
        if (isUnion) {
            rowCellsList.add(
                RowCells.fastRow {
                    // A whiteF5 background marks this first row as the header.
                    rowBackground = whiteF5
                    add("")
                    add("学校")
                    if (showRank) add("学校排名")
                    if (hasUnion) add("整体")
                }
            )

            // One equal weight for each header cell. For example, with both flags true there are 4
            // cells, giving weights [1, 1, 1, 1].
            weights.addAll(List(rowCellsList.first().cells.size) { 1f })

            rowCellsList.add(
                RowCells.fastRow {
                    add("平均分")
                    // The average prefers avgSchoolScoreOri and falls back to avgSchoolScore. The
                    // high and low rows below have no such fallback.
                    add(firstData?.avgSchoolScoreOri?.scaleNumber() ?: firstData?.avgSchoolScore?.scaleNumber())
                    // The rank in this row comes from rankAvgUnion. firstData.rankUnion takes part
                    // only in the showRank test above.
                    if (showRank) add(firstData?.rankAvgUnion?.rank())
                    if (hasUnion) add(firstData?.avgSchoolScoreOriUnion?.scaleNumber())
                }
            )

            rowCellsList.add(
                RowCells.fastRow {
                    add("最高分")
                    add(firstData?.highSchoolScoreOri?.scaleNumber())
                    if (showRank) add(firstData?.rankHighUnion?.rank())
                    if (hasUnion) add(firstData?.highSchoolScoreOriUnion?.scaleNumber())
                }
            )

            rowCellsList.add(
                RowCells.fastRow {
                    add("最低分")
                    add(firstData?.lowSchoolScoreOri?.scaleNumber())
                    if (showRank) add(firstData?.rankLowUnion?.rank())
                    if (hasUnion) add(firstData?.lowSchoolScoreOriUnion?.scaleNumber())
                }
            )

            // One row for each non-null ratio item, labelled "-" when its name is null. The rank
            // cell here is the item's own rankUnion.
            firstData?.ratioList?.filterNotNull()?.forEach {
                rowCellsList.add(RowCells.fastRow {
                    add(it.ratioName ?: "-")
                    add(it.proportionSchool?.percent())
                    if (showRank) add(it.rankUnion?.rank())
                    if (hasUnion) add(it.proportionSchoolUnion?.percent())
                })
            }
        } else {
            // Without union data the table has just a label column and a school column.
            rowCellsList.add(
                RowCells.fastRow {
                    rowBackground = whiteF5
                    add("")
                    add("学校")
                }
            )

            // The first column gets weight 1 and the value column weight 2, so values take two
            // thirds of the width.
            rowCellsList.first().cells.forEachIndexed { index, _ ->
                weights.add(if (index == 0) 1f else 2f)
            }

            rowCellsList.add(
                RowCells.fastRow {
                    add("平均分")
                    add(firstData?.avgSchoolScoreOri?.scaleNumber() ?: firstData?.avgSchoolScore?.scaleNumber())
                }
            )

            rowCellsList.add(
                RowCells.fastRow {
                    add("最高分")
                    add(firstData?.highSchoolScoreOri?.scaleNumber())
                }
            )

            rowCellsList.add(
                RowCells.fastRow {
                    add("最低分")
                    add(firstData?.lowSchoolScoreOri?.scaleNumber())
                }
            )

            firstData?.ratioList?.filterNotNull()?.forEach {
                rowCellsList.add(RowCells.fastRow {
                    // Unlike the union branch, a null ratioName is passed on as it is, with no "-"
                    // fallback.
                    add(it.ratioName)
                    add(it.proportionSchool?.percent())
                })
            }
        }

        // Only weights are given, so column widths come from the weights alone.
        return TableEntityV2(rowCellsList, TableConfig(weights))
    }

    // 3. 试卷难度区分度分析表格
    fun parsePaperDist(result: PaperAnalysisBean, isDifficult: Boolean): TableEntityV2? {

        // Returns null for a failed response. A successful response with no list still yields a
        // table holding just the header row.
        if (!result.isSuccess) return null

        val rowCellsList = mutableListOf<RowCells>()
        // These are six fixed columns. The weights list below must keep exactly six entries in the
        // same order.
        rowCellsList.add(RowCells.fastRow {
            rowBackground = whiteF5
            listOf("分类", "系数", "分值", "占比", "客观题", "主观题").forEach { label -> add(label) }
        })
        // 遍历数据
        (if (isDifficult) result.data?.difficultyList else result.data?.discriminationList)?.let { list ->
            list.filterNotNull().forEach { item ->
                rowCellsList.add(RowCells.fastRow {
                    // Rows come from difficultyList when isDifficult is true, otherwise from
                    // discriminationList. Each row adds its six cells in header order.
                    add(item.name)
                    add(item.interval)
                    add(item.score?.scaleNumber())
                    add(item.proportion?.percent())
                    add(item.objectiveOrder)
                    add(item.subjectiveOrder)
                })
            }
        }

        // The value and ordering columns (系数, 客观题, 主观题) get weight 1.0 and the rest 0.6, so the
        // first three are about 40% narrower.
        val weights = listOf(0.6f, 1.0f, 0.6f, 0.6f, 1.0f, 1.0f)
        return TableEntityV2(rowCellsList, TableConfig(weights))
    }

    // 4. 单试题诊断及知识点分析表格
    fun parseQuestionDiagnose(result: QuestionDiagnoseBean, isUnion: Boolean): TableEntityV2? {
        // Returns null for a failed response. With null data the table keeps only its header row.
        if (!result.isSuccess) return null
        val weights = mutableListOf<Float>()
        val widths = mutableListOf<Dp>()
        val rowCellsList = mutableListOf<RowCells>()

        // 判断是否有任何一行真正包含了整体均分/整体得分率的有效数据
        val hasUnionAvg = result.data?.questionList?.filterNotNull()?.any { it.unionAverageScore != null && it.unionAverageScore != -1.0 } ?: false
        val hasUnionRate = result.data?.questionList?.filterNotNull()?.any { it.unionScoreRate != null && it.unionScoreRate != -1.0 } ?: false

        // The union header has 8 to 10 columns, depending on the two flags. The non-union header
        // always has 8.
        rowCellsList.add(RowCells.fastRow {
            rowBackground = whiteF5
            add("题号")
            add("分值")
            if (isUnion) {
                add("校均分")
                if (hasUnionAvg) add("整体均分")
                add("校得分率")
                if (hasUnionRate) add("整体得分率")
                add("满分人数")
                add("零分人数")
                add("答错人数")
                add("知识点")
            } else {
                add("平均分")
                add("校得分率")
                add("满分人数")
                add("零分人数")
                add("答错人数")
                add("知识点")
            }
        })

        // Every column gets weight 1. Every column gets 68dp except the last (知识点), which gets
        // 90dp; for example, 10 columns take 9 × 68dp + 90dp = 702dp.
        rowCellsList.last().cells.let { cells ->
            cells.forEachIndexed { index, _ ->
                weights.add(1f)
                if (index == cells.lastIndex) widths.add(90.dp) else widths.add(68.dp)
            }
        }

        // Data cells follow the header order and check hasUnionAvg/hasUnionRate exactly where the
        // header does.
        result.data?.questionList?.filterNotNull()?.forEach { stat ->
            rowCellsList.add(RowCells.fastRow {
                add(stat.order)
                // The union branch passes explicit arguments to scaleNumber for score and average,
                // while the non-union average uses the default call.
                add(stat.score?.scaleNumber(1))
                if (isUnion) {
                    add(stat.averageScore?.scaleNumber(2))
                    if (hasUnionAvg) add(stat.unionAverageScore?.scaleNumber(2))
                    add(stat.scoreRate?.percent())
                    if (hasUnionRate) add(stat.unionScoreRate?.percent())
                    // Counts are turned into strings only when present; a null count stays a null
                    // cell.
                    add(stat.countRight?.toString())
                    add(stat.countZero?.toString())
                    add(stat.countWrong?.toString())
                    add(stat.knowledgeNames)
                } else {
                    add(stat.averageScore?.scaleNumber())
                    add(stat.scoreRate?.percent())
                    add(stat.countRight?.toString())
                    add(stat.countZero?.toString())
                    add(stat.countWrong?.toString())
                    add(stat.knowledgeNames)
                }
            })
        }

        return TableEntityV2(rowCellsList, TableConfig(weights, widths))
    }

    // 4.1 单试题诊断-班级得分率
    fun parseClassScoreRate(
        result: QuestionDiagnoseBean,
        questionNum: String?,
        isUnion: Boolean
    ): TableEntityV2? {
        // Returns null for a failed response. Otherwise a header row and a school row are always
        // produced, even with no data.
        if (!result.isSuccess) return null

        val weights = mutableListOf<Float>()
        val widths = mutableListOf<Dp>()
        val rowCellsList = mutableListOf<RowCells>()

        // subjectName is the first question whose order differs from questionNum, and
        // targetQuestion is the first whose order equals it.
        val subjectName = result.data?.questionList?.filterNotNull()?.find { it.order != questionNum }
        val targetQuestion = result.data?.questionList?.filterNotNull()?.find { it.order == questionNum }
        // The questions before subjectName all have order equal to questionNum, so this lookup
        // lands on the same entry as subjectName. When no differing question exists and
        // questionNum is null, it instead matches the first question, whose order is null.
        val subQuestion = result.data?.questionList?.filterNotNull()?.find { it.order == subjectName?.order }

        // Whether the 整体 row appears depends on subQuestion alone, not on targetQuestion.
        val hasUnionRate = subQuestion?.unionScoreRate != null && subQuestion.unionScoreRate != -1.0

        // Three columns: class, the comparison question's order ("试题" if none), and the requested
        // question number.
        rowCellsList.add(RowCells.fastRow {
            rowBackground = whiteF5
            add("班级")
            add(subjectName?.order ?: "试题")
            add(questionNum)
        })

        // Each of the three columns gets weight 1 and a 90dp width.
        rowCellsList.last().cells.forEach { _ ->
            weights.add(1f)
            widths.add(90.dp)
        }

        // The school row compares subQuestion with the target question. The non-union branch reads
        // the same comparison entry through subjectName.
        if (isUnion) {
            rowCellsList.add(
                RowCells.fastRow {
                    add("学校")
                    add(subQuestion?.scoreRate?.percent())
                    add(targetQuestion?.scoreRate?.percent())
                },
            )

            // The 整体 row is added only when the comparison question carries a real union rate. A
            // missing union rate for the target then shows as a null cell.
            if (hasUnionRate) {
                rowCellsList.add(
                    RowCells.fastRow {
                        add("整体")
                        add(subQuestion?.unionScoreRate?.percent())
                        add(targetQuestion?.unionScoreRate?.percent())
                    },
                )
            }
        } else {
            rowCellsList.add(
                RowCells.fastRow {
                    add("学校")
                    add(subjectName?.scoreRate?.percent())
                    add(targetQuestion?.scoreRate?.percent())
                },
            )
        }


        // One row per non-null class. Each rate cell is drawn in accent0 when its isLow flag
        // equals 1, otherwise in fontTitleColor, always at 12sp.
        result.data?.classList?.filterNotNull()?.forEach {
            rowCellsList.add(RowCells.fastRow {
                add(it.classNum)
                add(
                    it.classScoreRateForSubOrObj?.percent(),
                    fontStyle = TextStyle(
                        color = if (it.isLowForSubOrObj == 1) accent0 else fontTitleColor,
                        fontSize = 12.sp
                    )
                )
                add(
                    it.classScoreRate?.percent(),
                    fontStyle = TextStyle(
                        color = if (it.isLow == 1) accent0 else fontTitleColor,
                        fontSize = 12.sp
                    )
                )
            })
        }

        return TableEntityV2(rowCellsList, TableConfig(weights, widths))
    }

    // 5. 班级考试平均分分布折线图
    fun parseClassAvgDistChart(
        result: ClassSituAvgBean,
        schoolAvgScore: Double?,
        isUnion: Boolean,
    ): AAOptions? {
        // Returns null for a failed response or a null or empty list.
        if (!result.isSuccess) return null

        if (result.data.isNullOrEmpty()) return null

        //班级均分
        val classDataElements = mutableListOf<AADataElement>()
        //学校均分
        var schoolDataElements = mutableListOf<AADataElement>()
        //整体均分
        var unionDataElements = mutableListOf<AADataElement>()


        //x轴班级分类
        val classCategories = mutableListOf<String>()

        // Summary entries are told apart from classes only by classNum being exactly "学校" or "整体".
        val filteredList = result.data.filterNotNull()
        val filteredClassList = filteredList.filterNot {
            it.classNum == "学校" || it.classNum == "整体"
        }
        // school and union hold the summary entries, or null when absent. Their averages are
        // repeated across every class to form flat reference lines.
        val school = filteredList.find { it.classNum == "学校" }
        val union = filteredList.find { it.classNum == "整体" }
        // Each class adds one column point and one school point, so all series have the same
        // length as the categories. For example, 3 classes with a school average of 85 give the
        // school series [85, 85, 85]. A missing school entry draws the line at 0.0.
        if (isUnion) {
            filteredClassList.forEach {
                classDataElements.add(AADataElement().y(it.avgScore))

                //学校均分
                schoolDataElements.add(AADataElement().y(school?.avgScore ?: 0.0))


                //整体均分
                if ((union?.avgScore ?: -1.0) != -1.0) {
                    // The union line is filled only when the 整体 average is non-null and not -1.0.
                    // Otherwise the list stays empty and the series below is left out.
                    unionDataElements.add(AADataElement().y(union?.avgScore ?: 0.0))
                }

                //x轴班级分类
                classCategories.add(it.classNum ?: "-")
            }
        } else {
            // This branch drops only "学校", so an entry named "整体", if present, is drawn as a class
            // column. Class values are converted to Float, with null drawn as 0f.
            result.data.filterNotNull().filterNot { it.classNum == "学校" }.forEach {
                classDataElements.add(
                    AADataElement().y(it.avgScore?.toFloat() ?: 0f).dataLabels(
                        AADataLabels().style(
                            AAStyle().color(toHexColor(fontDescColor.toArgb())).fontSize(8)
                        )
                    )
                )
                // School points get a small radius-2 marker and the same fontDescColor labels as
                // the columns.
                schoolDataElements.add(
                    AADataElement().y(school?.avgScore ?: 0.0)
                        .marker(AAMarker().radius(2f))
                        .dataLabels(
                            AADataLabels().style(
                                AAStyle().color(toHexColor(fontDescColor.toArgb())).fontSize(8)
                            )
                        )
                )

                classCategories.add(it.classNum ?: "")
            }
        }

        // The union branch uses fixed ARGB colours for its three series. The non-union branch uses
        // themeColor and accent3.
        val series = mutableListOf<AASeriesElement>()
        if (isUnion) {
            series.add(
                AASeriesElement()
                    .type(AAChartType.Column)
                    .data(classDataElements.toTypedArray())
                    .color(toHexColor(Color(0xFF3F87F4).toArgb()))
                    .name("班级")
                    .dataLabels(
                        AADataLabels().style(
                            AAStyle().fontSize(8)
                        )
                    )
            )
            series.add(
                AASeriesElement().type(AAChartType.Line)
                    .data(schoolDataElements.toTypedArray())
                    .color(toHexColor(Color(0xFFF4BF0D).toArgb()))
                    .name("学校")
                    .lineStyle(Color(0xFFF4BF0D))
            )
            // The union line exists only if the loop above filled it, which needs both at least
            // one class and a usable 整体 average.
            if (unionDataElements.isNotEmpty()) {
                series.add(
                    AASeriesElement().type(AAChartType.Line)
                        .data(unionDataElements.toTypedArray())
                        .color(toHexColor(Color(0xFFF6662F).toArgb()))
                        .name("整体")
                        .lineStyle(Color(0xFFF6662F))
                )
            }
        } else {
            series.add(
                AASeriesElement().data(classDataElements.toTypedArray())
                    .type(AAChartType.Column)
                    .name("班级均分")
                    .color(toHexColor(themeColor.toArgb()))
            )
            // The school line uses white-filled accent3 markers of radius 3 on a 2px line.
            series.add(
                AASeriesElement().data(schoolDataElements.toTypedArray())
                    .type(AAChartType.Line)
                    .name("学校均分")
                    .color(toHexColor(accent3.toArgb()))
                    .marker(
                        AAMarker()
                            .radius(3)
                            .fillColor(toHexColor(Color.White.toArgb()))
                            .lineColor(toHexColor(accent3.toArgb()))
                            .lineWidth(1),
                    )
                    .lineWidth(2)
            )
        }

        // No fixed y range is set here, so the axis scales to the averages.
        return AAChartModel()
            .series(series.toTypedArray())
            .yAxisTitle("")
            .legendEnabled(true)
            .dataLabelsEnabled(true)
            .categories(classCategories.toTypedArray())
            .horizontalScrollable(classCategories.size)
            .aa_toAAOptions()
    }

    // 6. 班级考试平均分分布表格
    fun parseClassAvgDistTable(
        result: ClassSituAvgBean,
        isDisplayRank: Boolean,
        isDesc: Boolean,
        isUnion: Boolean,
        isDisplayAreaAvg: Boolean
    ): TableEntityV2? {
        // Returns null for a failed response or a null or empty list.
        if (!result.isSuccess) return null

        if (result.data.isNullOrEmpty()) return null

        // A rank counts as present when it differs from -1, and a null rank also differs from -1.
        // For example, ranks [-1, null] give showRank = isDisplayRank.
        val showRank = isDisplayRank && result.data.filterNotNull().any { it.rank != -1 }
        // The same test applied to rankUnion decides the 整体排名 column.
        val showUnionRank = isDisplayRank && result.data.filterNotNull().any { it.rankUnion != -1 }

        val weights = mutableListOf<Float>()
        val widths = mutableListOf<Dp>()
        val rowCellsList = mutableListOf<RowCells>()


        // The union header has 10 to 13 columns, depending on showRank, showUnionRank and
        // isDisplayAreaAvg. The non-union header has 9 or 10 and puts the rank first.
        rowCellsList.add(RowCells.fastRow {
            rowBackground = whiteF5
            if (isUnion) {
                add("班级")
                add("班主任")
                add("统计人数")
                add("平均分")
                if (showRank) add("校排名")
                if (showUnionRank) add("整体排名")
                add("最高分")
                add("最低分")
                add("中位数")
                add("超均率\n（校）")
                add("离均差\n（校）")
                if (isDisplayAreaAvg) add("超均率\n（整体）")
                if (isDisplayAreaAvg) add("离均差\n（整体）")
            } else {
                if (showRank) add("排名")
                add("班级")
                add("任课教师")
                add("统计人数")
                // The average header shows a descending or ascending icon according to isDesc, and
                // is tagged with cellData "sort".
                add(
                    "平均分",
                    iconEnd = if (isDesc) R.drawable.ic_sort_table_desc else R.drawable.ic_sort_table_asc,
                    cellData = "sort"
                )
                add("中位数")
                add("最高分")
                add("最低分")
                add("超均率")
                add("区分度")
            }
        })

        // The union layout gives column 0 weight 1.2 at 100dp and the rest weight 1 at 90dp. The
        // non-union layout gives column 0 weight 0.6 at 68dp, which is the class column when
        // showRank is false.
        rowCellsList.last().cells.forEachIndexed { index, _ ->
            if (isUnion) {
                if (index == 0) {
                    weights.add(1.2f)
                    widths.add(100.dp)
                } else {
                    weights.add(1f)
                    widths.add(90.dp)
                }
            } else {
                if (index == 0) {
                    weights.add(0.6f)
                    widths.add(68.dp)
                } else {
                    weights.add(1f)
                    widths.add(90.dp)
                }
            }
        }

        // The union layout sorts by rank, where null sorts before any number and -1 before
        // positive ranks, then by classNum as text, then by longer classNum first. With isDesc,
        // rows with no average go last and the rest run from highest average down. Otherwise the
        // order is plain text order of classNum, so "1", "10", "2" stay in that sequence.
        val comparator =
            if (isUnion) {
                compareBy<ClassSituAvgData?> { it?.rank }
                    .thenBy { it?.classNum }
                    .thenByDescending { it?.classNum?.length }
            } else if (isDesc) {
                compareBy<ClassSituAvgData?> { it?.avgScore == null }
                    .thenByDescending { it?.avgScore }
            } else {
                compareBy<ClassSituAvgData?> { it?.classNum }
                    .thenBy { it?.classNum?.length }
            }
        // Summary entries are not filtered out, so they are sorted together with the classes.
        val sortedData = result.data.filterNotNull().sortedWith(comparator)
        sortedData.forEach {
            rowCellsList.add(
                RowCells.fastRow {
                    if (isUnion) {
                        add(it.classNum)
                        add(it.teacherName)
                        // Union rows pass the headcount as an Int, while non-union rows pass it as
                        // a String.
                        add(it.statTotal?.toInt())
                        add(it.avgScore?.scaleNumber())
                        if (showRank) add(it.rank?.rank())
                        if (showUnionRank) add(it.rankUnion?.rank())
                        add(it.highScore?.scaleNumber())
                        add(it.lowScore?.scaleNumber())
                        add(it.median?.scaleNumber())
                        add(it.overAverageRate?.percent())
                        add(it.deviationFromMean?.scaleNumber())
                        if (isDisplayAreaAvg) add(it.overAverageRateUnion?.percent())
                        if (isDisplayAreaAvg) add(it.deviationFromMeanUnion?.scaleNumber())
                    } else {
                        if (showRank) add(it.rank?.rank())
                        add(it.classNum)
                        add(it.teacherName)
                        add(it.statTotal?.toInt()?.toString())
                        add(it.avgScore?.scaleNumber())
                        add(it.median?.scaleNumber())
                        add(it.highScore?.scaleNumber())
                        add(it.lowScore?.scaleNumber())
                        // Non-union rows format the over-average rate with scaleNumber and append
                        // "%", whereas union rows use percent().
                        add(it.overAverageRate?.scaleNumber()?.let { rate -> "$rate%" })
                        add(it.discrimination?.scaleNumber())
                    }
                })
        }

        return TableEntityV2(rowCellsList, TableConfig(weights, widths))
    }

    // 7. 班级成绩等级占比分布图
    fun parseRatioSituChart(
        result: StuLevelDistBean,
        ratioID: Int,
        isUnion: Boolean
    ): AAOptions? {
        // Returns null for a failed response or a null or empty list.
        if (!result.isSuccess) return null

        if (result.data.isNullOrEmpty()) return null

        //班级成绩等级占比(各班级对应等级分类)
        val classDataElements = mutableListOf<AADataElement>()
        //学校占比
        var schoolDataElements = mutableListOf<AADataElement>()
        //整体占比
        var unionDataElements = mutableListOf<AADataElement>()

        //x轴班级分类
        val classCategories = mutableListOf<String>()

        //学校班级
        val filteredList = result.data.filterNotNull()

        val filteredClassList = filteredList.filterNot {
            it.classNum == "学校" || it.classNum == "整体"
        }
        // unionData is the 学校 entry's ratio item for ratioID and drives the school line.
        // unionClassData, below, is the 整体 entry's item and drives the 整体 line.
        val school = filteredList.find { it.classNum == "学校" }
        val unionList = school?.ratioList?.filterNotNull()
        val unionData = unionList?.find { it.ratioId == ratioID }

        val union = filteredList.find { it.classNum == "整体" }
        val unionClassList = union?.ratioList?.filterNotNull()
        val unionClassData = unionClassList?.find { it.ratioId == ratioID }

        // For each class, the proportion comes from its own ratio item matching ratioID, and is
        // 0.0 when that item is missing. The school and union values repeat once per class.
        if (isUnion) {
            filteredClassList.forEach {
                val classList = it.ratioList?.filterNotNull()
                val classData = classList?.find { classData -> classData.ratioId == ratioID }

                classDataElements.add(
                    AADataElement().y(classData?.proportionClass ?: 0.0)
                )

                schoolDataElements.add(AADataElement().y(unionData?.proportionClass ?: 0.0))

                // The 整体 line is added once a matching 整体 ratio item exists. A null proportion on
                // that item is still drawn as 0.0.
                if (unionClassData != null) {
                    unionDataElements.add(AADataElement().y(unionClassData.proportionClass ?: 0.0))
                }
                classCategories.add(it.classNum ?: "-")
            }
        } else {
            // Only "学校" is dropped in this branch, so a "整体" entry would appear as a class column.
            result.data.filterNotNull().filterNot { it.classNum == "学校" }.forEach {
                val classList = it.ratioList?.filterNotNull()
                val classData = classList?.find { classData -> classData.ratioId == ratioID }

                classDataElements.add(
                    AADataElement().y(classData?.proportionClass?.toFloat() ?: 0f).dataLabels(
                        AADataLabels().style(
                            AAStyle().color(
                                toHexColor(
                                    fontDescColor.toArgb()
                                )
                            ).fontSize(8)
                        )
                    )
                )
                // The school reference points are Float here, with a radius-2 marker and small
                // labels.
                schoolDataElements.add(
                    AADataElement().y(unionData?.proportionClass?.toFloat() ?: 0f)
                        .marker(AAMarker().radius(2f))
                        .dataLabels(
                            AADataLabels().style(
                                AAStyle().color(
                                    toHexColor(
                                        fontDescColor.toArgb()
                                    )
                                ).fontSize(8)
                            )
                        )
                )

                classCategories.add(it.classNum ?: "")
            }
        }

        val series = mutableListOf<AASeriesElement>()
        // The union branch draws columns plus one or two fixed-colour lines. The non-union branch
        // draws theme columns plus an accent3 line.
        if (isUnion) {
            series.add(
                AASeriesElement()
                    .type(AAChartType.Column)
                    .data(classDataElements.toTypedArray())
                    .color(
                        toHexColor(
                            Color(0xFF489DFC).toArgb()
                        )
                    )
                    .name("班级")
                    .dataLabels(
                        AADataLabels().style(
                            AAStyle().fontSize(8)
                        )
                    )
            )
            series.add(
                AASeriesElement().type(AAChartType.Line)
                    .data(schoolDataElements.toTypedArray())
                    .color(toHexColor(Color(0xFFF4BF0D).toArgb()))
                    .name("学校")
                    .lineStyle(Color(0xFFF4BF0D))
            )
            if (unionDataElements.isNotEmpty()) {
                series.add(
                    AASeriesElement().type(AAChartType.Line)
                        .data(unionDataElements.toTypedArray())
                        .color(
                            toHexColor(
                                Color(0xFFF6662F).toArgb()
                            )
                        )
                        .name("整体")
                        .lineStyle(Color(0xFFF6662F))
                )
            }
        } else {
            series.add(
                AASeriesElement().data(classDataElements.toTypedArray())
                    .type(AAChartType.Column)
                    .name("班级占比")
                    .color(toHexColor(themeColor.toArgb()))
            )
            series.add(
                AASeriesElement().data(schoolDataElements.toTypedArray())
                    .type(AAChartType.Line)
                    .name("学校占比")
                    .color(toHexColor(accent3.toArgb()))
                    .marker(
                        AAMarker()
                            .radius(3)
                            .fillColor(toHexColor(Color.White.toArgb()))
                            .lineColor(toHexColor(accent3.toArgb()))
                            .lineWidth(1)
                    )
                    .lineWidth(2)
            )
        }

        // Proportions are plotted on a fixed 0..100 axis.
        return AAChartModel()
            .series(series.toTypedArray())
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .categories(classCategories.toTypedArray())
            .yAxisMax(100f)
            .yAxisMin(0f)
            .horizontalScrollable(classCategories.size)
            .aa_toAAOptions()
    }

    // 8. 班级成绩等级占比分布表格
    fun parseRatioSituTable(
        result: StuLevelDistBean,
        statID: Int,
        subjectID: Int,
        isDisplayRank: Boolean,
        isUnion: Boolean
    ): TableEntityV2? {
        // Returns null for a failed response or a null or empty list.
        if (!result.isSuccess) return null

        if (result.data.isNullOrEmpty()) return null

        // Looks for a usable union rank across every ratio item of every row. The header and the
        // rows additionally require isUnion and isDisplayRank before adding rank columns.
        val showUnionRank = result.data.filterNotNull()
            .flatMap { it.ratioList?.filterNotNull() ?: emptyList() }
            .any { it.rankUnion != -1 }

        val weights = mutableListOf<Float>()
        val widths = mutableListOf<Dp>()
        val rowCellsList = mutableListOf<RowCells>()

        // After three fixed columns, the ratio columns come from the first non-null row's
        // ratioList. Every later row must list its ratios in that same count and order to line up.
        rowCellsList.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                add("任课教师")
                add("统计人数")
                val data = result.data.filterNotNull().toList().firstOrNull()
                data?.ratioList?.filterNotNull()?.forEach {
                    add(it.ratioName)
                    // With all three flags true, each ratio column is followed by its rank column,
                    // so 2 ratios give 3 + 4 = 7 columns.
                    if (isUnion && isDisplayRank && showUnionRank) {
                        add("占比排名\n（学校）")
                    }
                }
            }
        )

        // Every column, fixed or ratio, gets weight 1 at 68dp.
        rowCellsList.last().cells.forEachIndexed { _, _ ->
            weights.add(1f)
            widths.add(68.dp)
        }

        // 汇总行排在班级之后
        val sortedData = result.data.filterNotNull().sortedBy {
            // sortedBy on a Boolean puts false before true and is stable. Classes therefore keep
            // their response order and the summary rows move to the end; without union, only "学校"
            // moves while "整体" stays in place.
            if (isUnion) it.classNum == "学校" || it.classNum == "整体" else it.classNum == "学校"
        }
        sortedData.forEach { statClass ->
            rowCellsList.add(RowCells.fastRow {
                // Each row gets the key statID_classNum_subjectID; for example, statID 3, class
                // "1班" and subject 5 give "3_1班_5", and a null classNum prints as "null".
                rowData = "${statID}_${statClass.classNum}_${subjectID}"
                add(statClass.classNum)
                add(statClass.teacherName)
                add(statClass.statTotal?.let { total -> "${total}人" })
                // Union rows read head counts from ratioList, while non-union rows read them from
                // studentLevelList. The header, however, always comes from ratioList.
                if (isUnion) {
                    statClass.ratioList?.filterNotNull()?.forEach {
                        add(it.numberClass?.let { count -> "${count}人" })
                        if (isUnion && isDisplayRank && showUnionRank) {
                            add(it.rankUnion?.rank())
                        }
                    }
                } else {
                    statClass.studentLevelList?.filterNotNull()?.forEach {
                        add(it.number?.let { count -> "${count}人" })
                    }
                }
            })
        }

        return TableEntityV2(rowCellsList, TableConfig(weights, widths))
    }

    // 9. 班级上线情况分析图
    fun parseOnlineSituPlot(
        result: OnlineSituBean,
        onlineID: Int,
        isUnion: Boolean,
        isDisplayAreaAvg: Boolean
    ): AAOptions? {
        // Only an empty or null list is rejected here; isSuccess is not read.
        if (result.data.isNullOrEmpty()) return null

        //班级占比
        val classDataElements = mutableListOf<AADataElement>()
        //学校占比
        var schoolDataElements = mutableListOf<AADataElement>()
        //整体占比
        var unionDataElements = mutableListOf<AADataElement>()

        //x轴班级分类
        val classCategories = mutableListOf<String>()

        //学校班级
        val filteredList = result.data.filterNotNull()
        val filteredClassList = filteredList.filterNot { it.classNum == "学校" || it.classNum == "整体" }
        // unionData is the 学校 entry's online item for onlineID and feeds the school line.
        // unionClassData comes from the 整体 entry.
        val school = filteredList.find { it.classNum == "学校" }
        val unionList = school?.onlineList?.filterNotNull()
        val unionData = unionList?.find { it.onlineId == onlineID }

        val union = filteredList.find { it.classNum == "整体" }
        val unionClassList = union?.onlineList?.filterNotNull()
        val unionClassData = unionClassList?.find { it.onlineId == onlineID }

        // Each class contributes its percentage for onlineID, or 0.0 when it has no matching item,
        // plus one repeated school point and, if available, one 整体 point.
        if (isUnion) {
            filteredClassList.forEach {
                val classList = it.onlineList?.filterNotNull()
                val classData = classList?.find { classData -> classData.onlineId == onlineID }

                classDataElements.add(AADataElement().y(classData?.percentage ?: 0.0))

                schoolDataElements.add(AADataElement().y(unionData?.percentage ?: 0.0))

                if (unionClassData != null) {
                    unionDataElements.add(AADataElement().y(unionClassData.percentage ?: 0.0))
                }
                classCategories.add(it.classNum ?: "-")
            }
        } else {
            // This branch excludes only "学校" from the columns.
            result.data.filterNotNull().filterNot { it.classNum == "学校" }.forEach {
                val classList = it.onlineList?.filterNotNull()
                val classData = classList?.find { classData -> classData.onlineId == onlineID }

                classDataElements.add(
                    AADataElement()
                        .y(classData?.percentage?.toFloat() ?: 0f)
                        .dataLabels(
                            AADataLabels()
                                .style(AAStyle().color(toHexColor(fontDescColor.toArgb())).fontSize(8))
                        )
                )
                schoolDataElements.add(
                    AADataElement()
                        .y(unionData?.percentage?.toFloat() ?: 0f)
                        .marker(AAMarker().radius(2f))
                        .dataLabels(
                            AADataLabels()
                                .style(AAStyle().color(toHexColor(fontDescColor.toArgb())).fontSize(8))
                        )
                )

                classCategories.add(it.classNum ?: "")
            }
        }

        val series = mutableListOf<AASeriesElement>()

        if (isUnion) {
            series.add(
                AASeriesElement()
                    .type(AAChartType.Column)
                    .data(classDataElements.toTypedArray())
                    .name("班级")
                    .color(toHexColor(Color(0xFF489DFC).toArgb()))
                    .name("班级")
                    .dataLabels(
                        AADataLabels().style(AAStyle().fontSize(8))
                    )
            )
            series.add(
                AASeriesElement().type(AAChartType.Line)
                    .data(schoolDataElements.toTypedArray())
                    .color(toHexColor(Color(0xFFF4BF0D).toArgb()))
                    .name("学校")
                    .lineStyle(Color(0xFFF4BF0D))
            )
            // Unlike the other charts, the 整体 line here also depends on isDisplayAreaAvg.
            if (unionDataElements.isNotEmpty() && isDisplayAreaAvg) {
                series.add(
                    AASeriesElement().type(AAChartType.Line)
                        .data(unionDataElements.toTypedArray())
                        .color(toHexColor(Color(0xFFF6662F).toArgb()))
                        .name("整体")
                        .lineStyle(Color(0xFFF6662F))
                )
            }
        } else {
            series.add(
                AASeriesElement().data(classDataElements.toTypedArray())
                    .type(AAChartType.Column)
                    .color(toHexColor(themeColor.toArgb()))
                    .name("班级占比")
            )
            series.add(
                AASeriesElement().data(schoolDataElements.toTypedArray())
                    .type(AAChartType.Line)
                    .color(toHexColor(accent3.toArgb()))
                    .name("学校占比")
                    .marker(
                        AAMarker().radius(3)
                            .fillColor(toHexColor(Color.White.toArgb()))
                            .lineColor(toHexColor(accent3.toArgb()))
                            .lineWidth(1)
                    )
                    .lineWidth(2)
            )
        }

        // The top is fixed at 100 but no minimum is set, so the lower bound follows the chart
        // default.
        return AAChartModel()
            .series(series.toTypedArray())
            .yAxisTitle("")
            .legendEnabled(true)
            .dataLabelsEnabled(true)
            .categories(classCategories.toTypedArray())
            .yAxisMax(100f)
            .horizontalScrollable(classCategories.size)
            .aa_toAAOptions()
    }

    // 10. 班级上线情况分析表格
    fun parseOnlineSituTable(
        result: OnlineSituBean,
        statID: Int,
        subjectID: Int,
        isDisplayRank: Boolean,
        isUnion: Boolean
    ): TableEntityV2? {
        // Returns null for a failed response or a null or empty list.
        if (!result.isSuccess) return null

        if (result.data.isNullOrEmpty()) return null

        // Searches all online items in all rows for a rank other than -1. A null rank counts as
        // present because it differs from -1.
        val showUnionRank = result.data.filterNotNull()
            .flatMap { it.onlineList?.filterNotNull() ?: emptyList() }
            .any { it.rankUnion != -1 }

        val weights = mutableListOf<Float>()
        val widths = mutableListOf<Dp>()
        val rowCellsList = mutableListOf<RowCells>()

        // Online columns follow the first non-null row's onlineList, each optionally followed by a
        // rank column.
        rowCellsList.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                add("任课教师")
                add("统计人数")
                val data = result.data.filterNotNull().toList().firstOrNull()
                data?.onlineList?.filterNotNull()?.forEach {
                    add(it.onlineName)
                    if (isUnion && isDisplayRank && showUnionRank) {
                        add("占比排名\n（学校）")
                    }
                }
            }
        )

        // Every column gets weight 1 at 68dp.
        rowCellsList.last().cells.forEachIndexed { _, _ ->
            weights.add(1f)
            widths.add(68.dp)
        }

        // This is the same stable sort as in the ratio table: summary rows go last, and in the
        // non-union case only "学校" moves.
        result.data.filterNotNull()
            .sortedBy {
                // 汇总行排在班级之后
                if (isUnion) it.classNum == "学校" || it.classNum == "整体" else it.classNum == "学校"
            }.forEach { statClass ->
                rowCellsList.add(RowCells.fastRow {
                    // This builds the same statID_classNum_subjectID key format as the ratio
                    // table.
                    rowData = (statID.toString() + "_" + statClass.classNum + "_" + subjectID.toString())
                    add(statClass.classNum)
                    add(statClass.teacherName)
                    add(statClass.statTotal?.let { total -> "${total}人" })
                    // Both branches read onlineList here, so rows line up with the header whenever
                    // each row lists the same online items as the first.
                    statClass.onlineList?.filterNotNull()?.forEach {
                        add(it.number?.let { count -> "${count}人" })
                        if (isUnion && isDisplayRank && showUnionRank) {
                            add(it.rankUnion?.rank())
                        }
                    }
                })
            }

        return TableEntityV2(rowCellsList, TableConfig(weights, widths))
    }

    // 11. 学生成绩达到尖子班能力情况分析图
    fun parseTopStuChart(
        result: TopStudentResearchBean,
        topID: Int,
        isUnion: Boolean
    ): AAOptions? {
        // Returns null for a failed response. With null data, the series and categories come out
        // empty.
        if (!result.isSuccess) return null

        //班级占比
        val classDataElements = mutableListOf<AADataElement>()
        //学校占比
        var schoolDataElements = mutableListOf<AADataElement>()
        //整体占比
        var unionDataElements = mutableListOf<AADataElement>()

        //x轴班级分类
        val classCategories = mutableListOf<String>()

        //班级
        val filteredList =
            result.data?.filterNotNull()?.filterNot { it.classNum == "学校" || it.classNum == "整体" }
        //学校班级
        val schoolList = result.data?.filterNotNull()?.find { it.classNum == "学校" }
        // unionData is the 学校 row's entry for topID and feeds the school line. union, two lines
        // below, is the 整体 row's entry.
        val unionList = schoolList?.topList?.filterNotNull()
        val unionData = unionList?.find { it.topId == topID }

        //整体班级
        val classList = result.data?.filterNotNull()?.find { it.classNum == "整体" }
        val classData = classList?.topList?.filterNotNull()
        val union = classData?.find { it.topId == topID }

        // Class proportions default to 0.0 when the class has no top item for topID. The school
        // value repeats once per class, keeping every series as long as the categories.
        if (isUnion) {
            filteredList?.forEach { statClass ->
                classDataElements.add(
                    AADataElement()
                        .y(statClass.topList?.filterNotNull()?.find { it.topId == topID }?.proportion ?: 0.0)
                )

                schoolDataElements.add(AADataElement().y(unionData?.proportion ?: 0.0))

                if (union != null) {
                    unionDataElements.add(AADataElement().y(union.proportion ?: 0.0))
                }

                classCategories.add(statClass.classNum ?: "-")
            }
        } else {
            // This branch drops only "学校". Class values are Float, while the school values stay
            // Double.
            result.data?.filterNotNull()?.filter { it.classNum != "学校" }
                ?.forEach { statClass ->
                    classDataElements.add(
                        AADataElement()
                            .y(statClass.topList?.filterNotNull()?.find { it.topId == topID }?.proportion?.toFloat() ?: 0f)
                            .dataLabels(
                                AADataLabels()
                                    .style(
                                        AAStyle()
                                            .color(toHexColor(fontDescColor.toArgb()))
                                            .fontSize(8)
                                    )
                            )
                    )

                    // School points repeat the 学校 proportion with a radius-2 marker.
                    schoolDataElements.add(
                        AADataElement().y(unionData?.proportion ?: 0.0)
                            .marker(AAMarker().radius(2f))
                            .dataLabels(
                                AADataLabels()
                                    .style(
                                        AAStyle()
                                            .color(toHexColor(fontDescColor.toArgb()))
                                            .fontSize(8)
                                    )
                            )
                    )
                    classCategories.add(statClass.classNum ?: "-")
                }
        }

        val series = mutableListOf<AASeriesElement>()
        // The union branch uses fixed ARGB colours; the 整体 line appears only when a matching 整体
        // entry was found and at least one class was plotted.
        if (isUnion) {
            series.add(
                AASeriesElement()
                    .type(AAChartType.Column)
                    .data(classDataElements.toTypedArray())
                    .color(toHexColor(Color(0xFF489DFC).toArgb()))
                    .name("班级")
                    .dataLabels(
                        AADataLabels()
                            .style(
                                AAStyle()
                                    .fontSize(8)
                            )
                    )
            )
            series.add(
                AASeriesElement().type(AAChartType.Line)
                    .data(schoolDataElements.toTypedArray())
                    .color(toHexColor(Color(0xFFF4BF0D).toArgb()))
                    .name("学校")
                    .lineStyle(Color(0xFFF4BF0D))
            )
            if (unionDataElements.isNotEmpty()) {
                series.add(
                    AASeriesElement().type(AAChartType.Line)
                        .data(unionDataElements.toTypedArray())
                        .color(toHexColor(Color(0xFFF6662F).toArgb()))
                        .name("整体")
                        .lineStyle(Color(0xFFF6662F))
                )
            }
        } else {
            series.add(
                AASeriesElement().data(classDataElements.toTypedArray())
                    .type(AAChartType.Column)
                    .name("班级占比")
                    .color(toHexColor(themeColor.toArgb()))
            )
            series.add(
                AASeriesElement().data(schoolDataElements.toTypedArray())
                    .type(AAChartType.Line)
                    .name("学校占比")
                    .color(toHexColor(accent3.toArgb()))
                    .marker(
                        AAMarker().radius(3)
                            .fillColor(toHexColor(Color.White.toArgb()))
                            .lineColor(toHexColor(accent3.toArgb()))
                            .lineWidth(1)
                    )
                    .lineWidth(2)
            )
        }

        // Proportions are drawn on a fixed 0..100 axis.
        return AAChartModel()
            .series(series.toTypedArray())
            .yAxisTitle("")
            .yAxisMax(100f)
            .yAxisMin(0f)
            .dataLabelsEnabled(true)
            .categories(classCategories.toTypedArray())
            .horizontalScrollable(classCategories.size)
            .aa_toAAOptions()
    }

    // 12. 学生成绩达到尖子班能力情况分析表格
    fun parseTopStuTable(
        result: TopStudentResearchBean,
        statID: Int,
        subjectID: Int,
        isDisplayRank: Boolean,
        isUnion: Boolean
    ): TableEntityV2? {
        // Only a null or empty list is rejected; isSuccess is not read.
        if (result.data.isNullOrEmpty()) return null

        // Unlike the ratio and online tables, isDisplayRank is folded into this flag itself.
        val showUnionRank = isDisplayRank && result.data.filterNotNull()
            .flatMap { it.topList?.filterNotNull() ?: emptyList() }
            .any { it.rankUnion != -1 }

        val weights = mutableListOf<Float>()
        val widths = mutableListOf<Dp>()
        val rowCellsList = mutableListOf<RowCells>()

        rowCellsList.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                add("任课教师")
                add("统计人数")
                // Top columns come from the first non-null row's topList; each one is followed by
                // a 校排名 column when isUnion and showUnionRank both hold.
                val data = result.data.filterNotNull().toList().firstOrNull()
                data?.topList?.filterNotNull()?.forEach { item ->
                    add(item.topName)
                    if (isUnion && showUnionRank) {
                        add("校排名")
                    }
                }
            }
        )

        // size is the header cell count minus the raw topList size of the first row, nulls
        // included. The last topList.size cells get weight 1.2 at 90dp and the rest 1 at 68dp. For
        // example, 2 tops with ranks give 7 cells and size 5, so only cells 5 and 6 are wide;
        // without ranks, 5 cells and size 3 widen both top columns.
        rowCellsList.last().cells.let { cells ->
            val size = cells.size - (result.data.filterNotNull().firstOrNull()?.topList?.size ?: 0)
            cells.forEachIndexed { index, _ ->
                if (index >= size) { weights.add(1.2f); widths.add(90.dp) }
                else { weights.add(1f); widths.add(68.dp) }
            }
        }

        // Rows follow response order with no sorting, so summary rows stay where the response put
        // them.
        result.data.filterNotNull().forEach {
            rowCellsList.add(RowCells.fastRow {
                rowData = (statID.toString() + "_" + it.classNum + "_" + subjectID.toString())
                add(it.classNum)
                add(it.teacherName)
                // The headcount goes in raw, without the "人" suffix the other tables add.
                add(it.statTotal)
                it.topList?.filterNotNull()?.forEach { top ->
                    add("${top.number}人 / ${top.proportion?.scaleNumber()?.let { rate -> "$rate%" }}")
                    if (isUnion && showUnionRank) {
                        add(top.rankUnion?.rank())
                    }
                }
            })
        }

        return TableEntityV2(rowCellsList, TableConfig(weights, widths))
    }
}
