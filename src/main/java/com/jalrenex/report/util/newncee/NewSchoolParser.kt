/*
 * Turns report response beans into chart options (AAOptions built through AAChartModel) and
 * TableEntityV2 tables for the school and union report screens. Each method reads its bean's data
 * list and drops null entries. It returns null, or an empty table, when the bean failed or has no
 * data, and otherwise builds its output in one pass. Table builders first add a whiteF5 header row
 * whose cell count fixes the width and height lists, then add data rows whose cells must follow
 * the same order and conditions as the header. The two balance-analysis methods first rank classes
 * within each subject and count how many sit at or above the subject mean, and only then shade
 * each score cell from those numbers. No state is kept between calls.
 */
package com.jalrenex.report.util.newncee

import android.util.Log
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowBuilder
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.commonFontStyle
import com.jalrenex.lib.util.extension.horizontalScrollable
import com.jalrenex.lib.util.extension.lineStyle
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.bean.newncee.school.BalanceAnalysisBean
import com.jalrenex.report.bean.newncee.school.ClassAvgDistUnionBean
import com.jalrenex.report.bean.newncee.school.ClassScoreAvgBean
import com.jalrenex.report.bean.newncee.school.ClassScoreAvgData
import com.jalrenex.report.bean.newncee.school.CombinationGeneralBean
import com.jalrenex.report.bean.newncee.school.CombinationGeneralUnionBean
import com.jalrenex.report.bean.newncee.school.RatioSituBean
import com.jalrenex.report.bean.newncee.school.RatioUnionBean
import com.jalrenex.report.bean.newncee.school.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.school.ScoreGeneralData
import com.jalrenex.report.bean.newncee.school.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.union.BalanceUnionBean
import com.jalrenex.report.bean.newncee.union.BalanceUnionSubject
import com.jalrenex.report.bean.normal.union.ScoreDistUnionBean
import com.jalrenex.report.entity.BalanceAnalysisEntity
import java.math.BigDecimal
import java.math.RoundingMode

// The cell form with a background colour and the cell's detail options.
private fun RowBuilder.add(content: Any?, customBACorlor: Color, options: Any? = null) = add(content, background = customBACorlor, cellData = options)

/**
 * Holds no fields, so each call works only from its arguments and the order of calls does not
 * matter. Chart methods end with aa_toAAOptions(). Table methods wrap their rows in TableEntityV2
 * together with a TableConfig built from the per-column lists they collected while adding the
 * header.
 */
object NewSchoolParser {

    // Builds a column chart with two series per subject, the raw average (averageScoreOri) and the
    // assigned average (averageScore). An unsuccessful bean gives null. A successful bean whose
    // data is null still gives a chart, with no categories and empty series.
    fun parseScoreGeneralPlot(result: ScoreGeneralBean): AAOptions? {
        if (!result.isSuccess) {
            return null
        }
        val listTagName = mutableListOf<String>()
        val listOriScore = mutableListOf<AADataElement>()
        val listAvgScore = mutableListOf<AADataElement>()
        // Subjects are sorted by descending subjectId, and a null ID sorts as 0. All three lists
        // grow in the same pass, so index i in each list refers to the same subject, which is what
        // lets categories and both series line up.
        result.data?.filterNotNull()
            ?.sortedWith(compareByDescending<ScoreGeneralData> { it.subjectId ?: 0 })
            ?.forEach {
                // When EnumUtil.isConstSubject reports the subject as constant, the assigned
                // series gets an AADataElement with no y, which leaves a gap instead of a zero
                // bar. The raw series always gets a value, and a null average becomes 0f.
                val isConst = EnumUtil.isConstSubject(it.subjectId)
                listOriScore.add(AADataElement().y(it.averageScoreOri?.toFloat() ?: 0f))
                listAvgScore.add(
                    if (isConst) AADataElement() else AADataElement().y(
                        it.averageScore?.toFloat() ?: 0f
                    )
                )
                // A subject with no name still needs a category, because it already has a point in
                // both series, so it is shown as "-".
                listTagName.add(it.subjectName ?: "-")
            }
        // Series order fixes legend order: raw average in accent1 first, assigned average in
        // accent2 second. Both are drawn as columns over the shared categories.
        return AAChartModel()
            .chartType(AAChartType.Column)
            .series(
                listOf(
                    AASeriesElement().data(listOriScore.toTypedArray()).name("原始均分")
                        .color(accent1.toArgb().toHexColor()),
                    AASeriesElement().data(listAvgScore.toTypedArray()).name("赋分均分")
                        .color(accent2.toArgb().toHexColor())
                ).toTypedArray()
            )
            .legendEnabled(true)
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .categories(listTagName.toTypedArray())
            .aa_toAAOptions()
    }

    // Builds the per-subject statistics table that goes with parseScoreGeneralPlot. Each row holds
    // count, difficulty (scoreRateOri), raw and assigned averages, high, low, median and
    // discrimination. It returns null only when the bean is unsuccessful.
    fun parseScoreGeneralTable(result: ScoreGeneralBean): TableEntityV2? {
        return if (!result.isSuccess) null else {
            val rows = mutableListOf<RowCells>()
            val pWidth = mutableListOf<Float>()
            val pHeight = mutableListOf<Dp>()
            rows.add(
                RowCells.fastRow {
                    // The header has nine cells. Every data row below adds exactly nine cells in
                    // the same order, so columns stay aligned.
                    rowBackground = whiteF5
                    add("学科")
                        .add("统计人数")
                        .add("难度")
                        .add("平均分")
                        .add("赋分均分")
                        .add("最高分")
                        .add("最低分")
                        .add("中位数")
                        .add("区分度")
                }.apply {
                    // Collects one width weight (1f) and one height (90.dp) per header cell. This
                    // ties the length of pWidth and pHeight to the column count, so adding a
                    // header column automatically adds its entries.
                    for (i in cells.indices) {
                        pWidth.add(1f)
                        pHeight.add(90.dp)
                    }
                }
            )
            // Uses the same descending-subjectId order as parseScoreGeneralPlot, with a null ID
            // sorting as 0, so table rows appear in the same order as the chart's bars.
            result.data?.filterNotNull()?.sortedWith(compareByDescending<ScoreGeneralData> {
                it.subjectId ?: 0
            }.thenBy {
                it.subjectId
            })?.forEach {
                rows.add(
                    RowCells.fastRow {
                        // A null numeric field yields a null cell instead of a placeholder. The
                        // one exception is the assigned-average column, which shows "-" for
                        // constant subjects whatever averageScore holds.
                        add(it.subjectName)
                            .add(it.statTotal)
                            .add(it.scoreRateOri?.scaleNumber())
                            .add(it.averageScoreOri?.scaleNumber())
                            .add(if (EnumUtil.isConstSubject(it.subjectId)) "-" else it.averageScore?.scaleNumber())
                            .add(it.highestScoreOri?.scaleNumber())
                            .add(it.lowestScoreOri?.scaleNumber())
                            .add(it.medianOri?.scaleNumber())
                            .add(it.discriminationOri?.scaleNumber())
                    }
                )
            }
            // The float list is passed first and the Dp list second, the same positions that the
            // named calls further down give as spans and widths.
            TableEntityV2(rows, config = TableConfig(pWidth, pHeight))
        }
    }

    // Charts the school's per-subject averages as columns, with the union (整体) averages as an
    // optional line. A source of 1 selects the raw fields, and any other value selects the
    // assigned fields. Null or empty data gives null.
    fun parseScoreGeneralUnionPlot(
        bean: ScoreGeneralUnionBean,
        source: Int,
        isDisplayAreaAvg: Boolean,
    ): AAOptions? {
        val data = bean.data
        if (data.isNullOrEmpty()) return null
        val listStr = mutableListOf<String>()
        val listData = mutableListOf<AADataElement>()
        val listDataMe = mutableListOf<AADataElement>()
        var hasUnion = false
        // Each non-null row adds exactly one category and one point to each of the two point
        // lists, even when values are missing, so the line series stays aligned with the columns.
        data.filterNotNull().forEach {
            listStr.add(it.subjectName ?: "")
            val (avg, unionAvg) = if (source == 1) {
                it.averageScoreOri to it.unionAverageScoreOri
            } else {
                it.averageScore to it.unionAverageScore
            }
            // A null school average is passed through as a null y, which the chart receives as a
            // point without a value.
            listData.add(AADataElement().y(avg))
            // A null or negative overall average (-1 marks it as absent) leaves a gap in the
            // overall series.
            if ((unionAvg ?: -1.0) >= 0.0) {
                listDataMe.add(AADataElement().y(unionAvg))
                // One usable overall value is enough to include the whole line. For example,
                // overall averages 75.0, -1.0 and 80.0 set hasUnion, and the line has a gap at the
                // second subject.
                hasUnion = true
            } else {
                listDataMe.add(AADataElement())
            }
        }
        val list = mutableListOf<AASeriesElement>()
        list.add(
            AASeriesElement().data(listData.toTypedArray()).name("学校")
                .color(accent1.toArgb().toHexColor())
                .type(AAChartType.Column)
        )
        // The school column series is always present. The overall line needs both real data
        // (hasUnion) and the caller's isDisplayAreaAvg flag.
        if (hasUnion && isDisplayAreaAvg) {
            list.add(
                AASeriesElement().data(listDataMe.toTypedArray()).name("整体")
                    .color(accent3.toArgb().toHexColor())
                    .type(AAChartType.Line)
            )
        }
        return AAChartModel()
            .chartType(AAChartType.Column)
            .series(list.toTypedArray())
            .legendEnabled(true)
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .categories(listStr.toTypedArray())
            .aa_toAAOptions()
    }

    // Builds the table that goes with parseScoreGeneralUnionPlot. Unlike most builders here, it
    // returns TableEntityV2.empty() rather than null when there is no data.
    fun parseScoreGeneralUnionTable(
        bean: ScoreGeneralUnionBean,
        isDisplayRank: Boolean,
        isDisplayAreaAvg: Boolean
    ): TableEntityV2 {
        val data = bean.data
        if (data.isNullOrEmpty()) return TableEntityV2.empty()
        // The rank column appears only when the caller allows it and at least one row has a
        // unionRank other than -1. A null rank also counts, because null != -1 is true.
        val isShowRank = isDisplayRank && data.filterNotNull().any { it.unionRank != -1 }
        // The overall-average columns follow the same rule, but only the raw overall average is
        // checked. That single check then switches on both the raw and the assigned overall
        // columns.
        val isShowUnion = isDisplayAreaAvg && data.filterNotNull().any { it.unionAverageScoreOri != -1.0 }
        val rows = mutableListOf<RowCells>()
        val pWidth = mutableListOf<Float>()
        val pHeight = mutableListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("学科")
                    .add("统计人数")
                    .add("校均分\n(原始分)")
                // The optional header cells are inserted at the same positions the row builder
                // uses below. Any change to these conditions or their order has to be made in both
                // places, or cells shift under the wrong headings.
                if (isShowUnion) {
                    add("整体均分\n(原始分)")
                }
                if (isShowRank) {
                    add("整体排名")
                }
                add("校均分\n(赋分)")
                if (isShowUnion) {
                    add("整体均分\n(赋分)")
                }
                add("最高分\n(原始分)")
                    .add("最低分\n(原始分)")
                    .add("中位数\n(原始分)")
            }.apply {
                // One 1f width and one 70.dp height per header cell. Because of this, the list
                // sizes follow whichever optional columns were added.
                for (i in cells.indices) {
                    pWidth.add(1f)
                    pHeight.add(70.dp)
                }
            }
        )
        // Cell count per row matches the header in every case: 7 cells with both flags off, 9 with
        // only the overall columns on, and 10 with both on.
        data.filterNotNull().forEach {
            rows.add(
                RowCells.fastRow {
                    add(it.subjectName)
                        .add(it.statTotal)
                        .add(it.averageScoreOri?.scaleNumber())
                    if (isShowUnion) {
                        add(it.unionAverageScoreOri?.scaleNumber())
                    }
                    if (isShowRank) {
                        add(it.unionRank?.rank())
                    }
                    add(it.averageScore?.scaleNumber())
                    if (isShowUnion) {
                        add(it.unionAverageScore?.scaleNumber())
                    }
                    add(it.highestScoreOri?.scaleNumber())
                        .add(it.lowestScoreOri?.scaleNumber())
                        .add(it.medianOri?.scaleNumber())
                }
            )
        }
        return TableEntityV2(rows, TableConfig(pWidth, pHeight))
    }

    // Draws spline lines of the proportion of students in each score segment for three rows, found
    // by their exact schoolName: "本校", "整体" and "整体高位学校". Null or empty data gives null.
    fun parseScoreDistUnion(
        bean: ScoreDistUnionBean,
        isDisplayAreaAvg: Boolean
    ): AAOptions? {
        val data = bean.data
        if (data.isNullOrEmpty()) return null
        // Category labels come only from the first non-null row's segments, with "-" for an
        // unnamed segment. The other rows are assumed to list their segments in the same order and
        // number.
        val listStr = data.filterNotNull().firstOrNull()
            ?.segments?.filterNotNull()
            ?.map { it.segment ?: "-" }
            ?: emptyList()
        // A missing proportion becomes 0.0 here and in the 整体高位学校 series. If the named row is not
        // present at all, the series is empty.
        val listDataMe = data.filterNotNull()
            .find { it.schoolName == "本校" }
            ?.segments?.filterNotNull()
            ?.map { it.proportion ?: 0.0 }
            ?: emptyList()
        val listDataUnion = data.filterNotNull()
            .find { it.schoolName == "整体" }
            ?.segments?.filterNotNull()
            ?.map { it.proportion ?: -1.0 }
            ?: emptyList()
        val listDataHeight = data.filterNotNull()
            .find { it.schoolName == "整体高位学校" }
            ?.segments?.filterNotNull()
            ?.map { it.proportion ?: 0.0 }
            ?: emptyList()
        // Each series sets the same colour twice, once as a hex string through the library's
        // color() and once through the lineStyle extension.
        val dataMe = AASeriesElement()
            .color(Color(0xFF3F87F4).toArgb().toHexColor())
            .data(listDataMe.toTypedArray())
            .name("学校")
            .lineStyle(Color(0xFF3F87F4))
        val dataUnion = AASeriesElement()
            .color(Color(0xFFF6662F).toArgb().toHexColor())
            .data(listDataUnion.toTypedArray())
            .name("整体")
            .lineStyle(Color(0xFFF6662F))
        val dataWorld = AASeriesElement()
            .color(Color(0xFF5AD8A6).toArgb().toHexColor())
            .data(listDataHeight.toTypedArray())
            .name("整体高位学校")
            .lineStyle(Color(0xFF5AD8A6))
        // yAxisMin(0f) pins the axis at zero. The category count is passed to the
        // horizontalScrollable extension.
        return AAChartModel()
            .chartType(AAChartType.Spline)
            .yAxisMin(0f)
            .series(
                mutableListOf<AASeriesElement>().apply {
                    add(dataMe)
                    // The overall series is added only if some value differs from -1.0 and the
                    // caller enabled it. A 整体 row whose proportions are all missing, or no such
                    // row at all (an empty list makes any() false), leaves the series out.
                    if (listDataUnion.any { it != -1.0 } && isDisplayAreaAvg) {
                        add(dataUnion)
                    }
                    // The 整体高位学校 series is always added, even when empty, after the optional
                    // overall line. This fixes the legend order.
                    add(dataWorld)
                }.toTypedArray()
            )
            .categories(listStr.toTypedArray())
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .horizontalScrollable(listStr.size)
            .aa_toAAOptions()
    }

    // Builds a per-subject table for subject combinations: raw average, high, low and assigned
    // average, followed by one percentage column per ratio. Null data or an empty list gives null.
    fun parseCombineGeneral(
        result: CombinationGeneralBean,
    ): TableEntityV2? {
        val data = result.data ?: return null
        if (data.isEmpty()) return null
        val rows = mutableListOf<RowCells>()
        val pHeight = mutableListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                // The first header cell is blank because it sits over the subject-name column. The
                // ratio headings are taken from the first non-null row's ratioList.
                add("")
                    .add("平均分")
                    .add("最高分")
                    .add("最低分")
                    .add("赋分均分")
                data.filterNotNull().firstOrNull()?.ratioList?.filterNotNull()?.forEach {
                    add(it.ratioName)
                }
            }.apply {
                // Only heights are collected here (80.dp per column). The table below passes this
                // list as widths with empty spans.
                for (i in cells.indices) {
                    pHeight.add(80.dp)
                }
            }
        )
        // Inside this loop, data names the current row, which shadows the outer list of the same
        // name.
        data.filterNotNull().forEach { data ->
            rows.add(
                RowCells.fastRow {
                    add(data.subjectName)
                        .add(data.avgSchoolScoreOri?.scaleNumber())
                        .add(data.highSchoolScoreOri?.scaleNumber())
                        .add(data.lowSchoolScoreOri?.scaleNumber())
                        .add(data.avgSchoolScore?.scaleNumber())
                    // Each row adds its own ratio cells. Columns line up only when every row's
                    // ratioList holds the same ratios, in the same order, as the first row's.
                    data.ratioList?.filterNotNull()?.forEach {
                        // A present proportion is scaled and given a "%" suffix. A null proportion
                        // gives a null cell instead of a bare "%".
                        add(it.proportionSchool?.scaleNumber()?.let { s -> "$s%" })
                    }
                }
            )
        }
        return TableEntityV2(rows, TableConfig(spans = emptyList(), widths = pHeight))
    }

    // Union version of the combination table. It adds optional overall-rank columns and takes
    // ratio percentages from strings. Null or empty data gives null.
    fun parseCombineGeneralUnion(
        bean: CombinationGeneralUnionBean,
        isDisplayRank: Boolean
    ): TableEntityV2? {
        val data = bean.data
        if (data.isNullOrEmpty()) return null
        // Both rank columns, raw and assigned, depend only on whether some unionRankOri differs
        // from -1. A null rank counts as present.
        val isShowRank = isDisplayRank && data.filterNotNull().any { it.unionRankOri != -1 }
        val rows = mutableListOf<RowCells>()
        val pWidth = mutableListOf<Float>()
        val pHeight = mutableListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("")
                    .add("校均分\n(原始分)")
                if (isShowRank) {
                    add("整体排名\n(原始分)")
                }
                add("赋分均分")
                if (isShowRank) {
                    add("整体排名\n(赋分)")
                }
                add("最高分")
                    .add("最低分")
                // Ratio headings come from the first non-null row's ratios, using their name
                // field.
                data.filterNotNull().firstOrNull()?.ratios?.filterNotNull()?.forEach {
                    add(it.name)
                }
            }.apply {
                for (i in cells.indices) {
                    pWidth.add(1f)
                    pHeight.add(70.dp)
                }
            }
        )
        data.filterNotNull().forEach { data ->
            rows.add(
                RowCells.fastRow {
                    // The row label is the combination name (eleccombName), which sits under the
                    // header's blank first cell.
                    add(data.eleccombName)
                        .add(data.averageScoreOri?.scaleNumber())
                    if (isShowRank) {
                        add(data.unionRankOri?.rank())
                    }
                    add(data.averageScore?.scaleNumber())
                    if (isShowRank) {
                        add(data.unionRank?.rank())
                    }
                    add(data.highestScoreOri?.scaleNumber())
                        .add(data.lowestScoreOri?.scaleNumber())
                    data.ratios?.filterNotNull()?.forEach {
                        add(it.percentage?.toDoubleOrNull()?.scaleNumber()?.let { s -> "$s%" })
                    }
                }
            )
        }
        return TableEntityV2(rows, TableConfig(pWidth, pHeight))
    }

    // Draws one column per class for its average, with a reference line taken from the row whose
    // classNum is exactly "学校". A source of 1 selects the raw averages, and any other value
    // selects the assigned averages. Null or empty data gives null.
    fun parseClassAvgDistPlot(
        bean: ClassScoreAvgBean,
        source: Int
    ): AAOptions? {
        val data = bean.data
        if (data.isNullOrEmpty()) {
            return null
        }
        val listStr = mutableListOf<String>()
        val listDataMe = mutableListOf<AADataElement>()
        val listDataSchool = mutableListOf<AADataElement>()
        // If no 学校 row exists, bByClass is null and every reference point is added with a null y.
        val bByClass = data.filterNotNull().firstOrNull { it.classNum == "学校" }
        data.filterNotNull().filter { it.classNum != "学校" }
            .forEach { score ->
                score.eleccombName?.takeIf { it.isNotBlank() }?.let {
                    listStr.add("${score.classNum} ${score.eleccombName}")
                } ?: listStr.add(score.classNum ?: "")
                if (source == 1) {
                    listDataMe.add(AADataElement().y(score.avgScoreOri))
                    // The same school value is added once for each class. This makes the reference
                    // line flat and keeps it the same length as the column series.
                    listDataSchool.add(AADataElement().y(bByClass?.avgScoreOri))
                } else {
                    listDataMe.add(AADataElement().y(score.avgScore))
                    listDataSchool.add(AADataElement().y(bByClass?.avgScore))
                }
            }
        val list = mutableListOf<AASeriesElement>()
        list.add(
            AASeriesElement().type(AAChartType.Column)
                .data(listDataMe.toTypedArray())
                .color(accent1.toArgb().toHexColor())
                .name("班级")
        )
        list.add(
            AASeriesElement().type(AAChartType.Line)
                .data(listDataSchool.toTypedArray())
                .color(Color(0xFFF6662F).toArgb().toHexColor())
                .lineStyle(Color(0xFFF6662F))
                .name("学校")
        )
        // No chartType is set here; each series carries its own type. The grid line width is zero,
        // and the category count is passed to horizontalScrollable.
        return AAChartModel()
            .series(list.toTypedArray())
            .legendEnabled(true)
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .categories(listStr.toTypedArray())
            .yAxisGridLineWidth(0f)
            .commonFontStyle()
            .horizontalScrollable(listStr.size)
            .aa_toAAOptions()
    }

    // Lists every class with rank, teacher, combination and score statistics, in 12 columns. Null
    // or empty data gives null.
    fun parseClassAvgDistTable(result: ClassScoreAvgBean): TableEntityV2? {
        val data = result.data
        if (data.isNullOrEmpty()) {
            return null
        }
        val pWidth = mutableListOf<Dp>()
        val rows = mutableListOf<RowCells>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("排名")
                    .add("班级")
                    .add("班主任")
                    .add("组合")
                    .add("统计人数")
                    .add("平均分")
                    .add("中位数")
                    .add("赋分均分")
                    .add("最高分")
                    .add("最低分")
                    .add("超均率")
                    .add("区分度")
            }.apply {
                // Every column gets an 80.dp width and no height list is collected. This is why
                // the config at the end uses only widths.
                for (i in cells.indices) {
                    pWidth.add(80f.dp)
                }
            }
        )
        val uBeans = data.filterNotNull()
        // Rows are sorted by rank, then by classNum. With compareBy, a null rank or class sorts
        // before every non-null one, so rows without a rank come first.
        uBeans.sortedWith(compareBy<ClassScoreAvgData> {
            it.rank
        }.thenBy {
            it.classNum
        }).forEach {
            rows.add(
                RowCells.fastRow {
                    // The rank cell goes through RowBuilder's own two-argument add with an empty
                    // string, unlike the other cells.
                    add(it.rank?.rank(), "")
                        .add(it.classNum)
                        .add(it.teacherName)
                        .add(it.eleccombName)
                        .add(it.statTotal)
                        .add(it.avgScoreOri?.scaleNumber())
                        .add(it.medianOri?.scaleNumber())
                        .add(it.avgScore?.scaleNumber())
                        .add(it.highScoreOri?.scaleNumber())
                        .add(it.lowScoreOri?.scaleNumber())
                        .add(it.overAverageRateOri?.scaleNumber())
                        .add(it.discriminationOri?.scaleNumber())
                }
            )
        }
        // No spans: each column takes its 80-dp width from the width list.
        return TableEntityV2(rows, TableConfig(spans = emptyList(), widths = pWidth))
    }

    // Union version of the class-average chart. It shows class columns, a school line and an
    // optional overall line. A source of 1 selects raw averages, and any other value selects
    // assigned averages.
    fun parseClassAvgDistUnionPlot(
        bean: ClassAvgDistUnionBean,
        source: Int,
        isDisplayAreaAvg: Boolean
    ): AAOptions? {
        val data = bean.data
        if (data.isNullOrEmpty()) {
            return null
        }
        // Reference rows are found by substring: the first classNum containing "校" is the school,
        // and the first containing "整体" is the overall row.
        val bSchool = data.filterNotNull().find { it.classNum?.contains("校") == true }
        val bAll = data.filterNotNull().find { it.classNum?.contains("整体") == true }
        val listStr = mutableListOf<String>()
        val listDataMe = mutableListOf<AADataElement>()
        val listDataSchool = mutableListOf<AADataElement>()
        val listDataAll = mutableListOf<AADataElement>()
        // Every row whose classNum contains neither substring is treated as a class. A class whose
        // label contains either one would be dropped from the chart.
        val uBeans = data.filterNotNull().filter { score ->
            score.classNum?.contains("校") != true && score.classNum?.contains("整体") != true
        }
        // Within this loop, school holds the current class's own average, me holds the school
        // row's average and all holds the overall row's average.
        uBeans.forEach { score ->
            val school: Double?
            val me: Double?
            val all: Double?
            if (source == 1) {
                school = score.avgScoreOri
                me = bSchool?.avgScoreOri
                all = bAll?.avgScoreOri
            } else {
                school = score.avgScore
                me = bSchool?.avgScore
                all = bAll?.avgScore
            }
            score.eleccombName.takeIf { !it.isNullOrBlank() }?.let {
                listStr.add("${score.classNum} ${score.eleccombName}")
            } ?: listStr.add(score.classNum ?: "")
            listDataMe.add(AADataElement().y(school))
            // me and all are the same for every class, so each reference list ends up either empty
            // or with exactly one point per class. It never ends up partly filled.
            me?.let { listDataSchool.add(AADataElement().y(me)) }
            all?.let { listDataAll.add(AADataElement().y(all)) }
        }
        val series = mutableListOf<AASeriesElement>()
        series.add(
            AASeriesElement().name("班级").type(AAChartType.Column)
                .color(accent1.toArgb().toHexColor())
                .data(listDataMe.toTypedArray())
        )
        // The school line is shown whenever it has points. The overall line also needs
        // isDisplayAreaAvg.
        if (listDataSchool.isNotEmpty()) {
            series.add(
                AASeriesElement().name("学校").type(AAChartType.Line)
                    .color(accent3.toArgb().toHexColor())
                    .data(listDataSchool.toTypedArray())
            )
        }
        if (listDataAll.isNotEmpty() && isDisplayAreaAvg) {
            series.add(
                AASeriesElement().name("整体").type(AAChartType.Line)
                    .color(accent4.toArgb().toHexColor())
                    .data(listDataAll.toTypedArray())
            )
        }
        return AAChartModel()
            .series(series.toTypedArray())
            .yAxisTitle("")
            .dataLabelsEnabled(true)
            .categories(listStr.toTypedArray())
            .aa_toAAOptions()
    }

    // Union class table with optional school-rank and overall-rank columns. Unlike the chart, it
    // keeps the school and overall rows and lists all rows in data order.
    fun parseClassAvgDistUnionTable(
        bean: ClassAvgDistUnionBean,
        isDisplayRank: Boolean
    ): TableEntityV2? {
        val data = bean.data
        if (data.isNullOrEmpty()) {
            return null
        }
        // The two rank columns are decided separately, on rank and on rankUnion, each needing a
        // value other than -1 in some row. Null counts as present.
        val isShowRankClass = isDisplayRank && data.filterNotNull().any { it.rank != -1 }
        val isShowRankAll = isDisplayRank && data.filterNotNull().any { it.rankUnion != -1 }
        val rows = mutableListOf<RowCells>()
        val pWidth = mutableListOf<Float>()
        val pHeight = mutableListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                    .add("班主任")
                    .add("组合")
                    .add("统计人数")
                    .add("平均分\n(原始分)")
                    .add("平均分\n(赋分)")
                if (isShowRankClass) {
                    add("校排名\n(大类)")
                }
                if (isShowRankAll) {
                    add("整体排名\n(大类)")
                }
                add("最高分\n(原始分)")
                    .add("最低分\n(原始分)")
            }.apply {
                // The first column gets a 1.2f weight and 100.dp, and every other column gets 1f
                // and 70.dp. These lists go into the config as spans and widths.
                for (i in cells.indices) {
                    if (i == 0) {
                        pWidth.add(1.2f)
                        pHeight.add(100.dp)
                    } else {
                        pWidth.add(1f)
                        pHeight.add(70.dp)
                    }
                }
            }
        )
        // The cell order (optional ranks between the assigned average and the high score) mirrors
        // the header conditions above.
        data.filterNotNull().forEach {
            rows.add(
                RowCells.fastRow {
                    add(it.classNum)
                        .add(it.teacherName)
                        .add(it.eleccombName)
                        .add(it.statTotal)
                        .add(it.avgScoreOri?.scaleNumber())
                        .add(it.avgScore?.scaleNumber())
                    if (isShowRankClass) {
                        add(it.rank?.rank())
                    }
                    if (isShowRankAll) {
                        add(it.rankUnion?.rank())
                    }
                    add(it.highScoreOri?.scaleNumber())
                        .add(it.lowScoreOri?.scaleNumber())
                }
            )
        }
        return TableEntityV2(rows, TableConfig(spans = pWidth, widths = pHeight))
    }

    // Draws, for one ratio chosen by ratioID, each class's proportion as a column and the "学校"
    // row's proportion as a line. It returns null only when the bean is unsuccessful.
    fun parseRatioSituPlot(result: RatioSituBean, source: Int, ratioID: Int): AAOptions? {
        if (!result.isSuccess) {
            return null
        }
        val listStr = mutableListOf<String>()
        val listDataMe = mutableListOf<AADataElement>()
        val listDataSchool = mutableListOf<AADataElement>()
        // Finds the 学校 row, then the ratio inside it whose ratioId equals ratioID. If either is
        // missing, every point of the school line has a null y.
        val bByRatio = result.data?.filterNotNull()?.find {
            it.classNum == "学校"
        }?.ratioList?.filterNotNull()?.find {
            it.ratioId == ratioID
        }
        // Everything except the exact 学校 row counts as a class, in data order.
        val listBefore = result.data?.filterNotNull()?.filter {
            it.classNum != "学校"
        }
        listBefore?.forEach { score ->
            val me = score.ratioList?.filterNotNull()?.find {
                it.ratioId == ratioID
            }
            score.eleccombName.takeIf { !it.isNullOrBlank() }?.let {
                // Here the class and combination are joined without a space, and a null class
                // becomes "-".
                listStr.add("${score.classNum ?: "-"}${score.eleccombName}")
            } ?: listStr.add(score.classNum ?: "-")
            // A source of 1 selects proportionOri, and any other value selects proportion, for
            // both the class and the school values.
            if (source == 1) {
                listDataMe.add(AADataElement().y(me?.proportionOri))
                listDataSchool.add(AADataElement().y(bByRatio?.proportionOri))
            } else {
                listDataMe.add(AADataElement().y(me?.proportion))
                listDataSchool.add(AADataElement().y(bByRatio?.proportion))
            }
        }
        val list = mutableListOf<AASeriesElement>()
        list.add(
            AASeriesElement().type(AAChartType.Column)
                .name("班级")
                .color(themeColor.toArgb().toHexColor())
                .data(listDataMe.toTypedArray())
        )
        list.add(
            AASeriesElement()
                .type(AAChartType.Line)
                .name("学校")
                .color(accent3.toArgb().toHexColor())
                .lineStyle(accent3)
                .data(listDataSchool.toTypedArray())
        )
        // yAxisMax(100f) caps the axis at 100. The school line is added unconditionally, unlike in
        // the union charts.
        return AAChartModel()
            .series(list.toTypedArray())
            .yAxisTitle("")
            .legendEnabled(true)
            .dataLabelsEnabled(true)
            .categories(listStr.toTypedArray())
            .yAxisMax(100f)
            .horizontalScrollable(listStr.size)
            .aa_toAAOptions()
    }

    // Lists, per class, the count and percentage for every ratio. Null or empty data gives null.
    fun parseRatioSituTable(result: RatioSituBean, subjectID: Int, source: Int): TableEntityV2? {
        val uBeans = result.data
        if (uBeans.isNullOrEmpty()) return null

        val rows = mutableListOf<RowCells>()
        val pWidth = mutableListOf<Float>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                    .add("班主任")
                    .add("选考组合")
                    .add("统计人数")
                // Ratio headings come from the first non-null row's ratioList. Every row must
                // carry the same ratios in the same order for its cells to line up.
                uBeans.filterNotNull().firstOrNull()?.ratioList?.filterNotNull()?.forEach {
                    add(it.ratioName)
                }
            }.apply {
                // The fixed columns get weight 1f and the ratio columns get 1.2f. For example, 4
                // fixed plus 3 ratios gives length 7 and lengthRatio 3, so indices 0 to 3 get 1f
                // and indices 4 to 6 get 1.2f.
                val length = cells.size
                val lengthRatio = uBeans.filterNotNull().firstOrNull()?.ratioList?.size ?: 0
                for (index in 0 until length) {
                    if (index < (length - lengthRatio)) {
                        pWidth.add(1f)
                    } else {
                        pWidth.add(1.2f)
                    }
                }
            }
        )
        // Rows are sorted by classNum as text, with null as "". In string order, "10" sorts before
        // "2".
        uBeans.filterNotNull().sortedBy {
            it.classNum ?: ""
        }.forEach {
            rows.add(
                RowCells.fastRow {
                    // Each data row carries the subjectID and its class number as row data. The
                    // header row carries neither.
                    rowIntData = subjectID
                    rowStringData = it.classNum
                    add(it.classNum)
                        .add(it.teacherName)
                        .add(it.eleccombName)
                        .add(it.statTotal)
                    it.ratioList?.filterNotNull()?.forEach { ratio ->
                        if (source == 1) {
                            // Cells read "count人/percentage%", using the raw fields when source is
                            // 1 and the assigned fields otherwise.
                            add("${ratio.numberOri}人/${ratio.proportionOri?.scaleNumber()?.let { s -> "$s%" }}")
                        } else {
                            add("${ratio.number}人/${ratio.proportion?.scaleNumber()?.let { s -> "$s%" }}")
                        }
                    }
                }
            )
        }
        return TableEntityV2(rows, TableConfig(spans = pWidth))
    }

    // Union version of the ratio chart for one ratioID. It shows class columns, an optional school
    // line and an optional overall line. Null or empty data gives null.
    fun parseRatioUnionPlot(
        bean: RatioUnionBean,
        source: Int,
        ratioID: Int,
        isDisplayAreaAvg: Boolean
    ): AAOptions? {
        val data = bean.data
        if (data.isNullOrEmpty()) {
            return null
        }
        val listStr = mutableListOf<String>()
        val listDataMe = mutableListOf<AADataElement>()
        val listDataSchool = mutableListOf<AADataElement>()
        val listDataAll = mutableListOf<AADataElement>()
        // As in parseClassAvgDistUnionPlot, reference rows are matched by substring ("校" for the
        // school, "整体" for overall). All remaining rows become classes.
        val bSchool = data.filterNotNull().find {
            it.classNum?.contains("校") == true
        }
        val bAll = data.filterNotNull().find {
            it.classNum?.contains("整体") == true
        }
        val uBeans = data.filterNotNull().filter { ratio ->
            ratio.classNum?.contains("校") != true && ratio.classNum?.contains("整体") != true
        }
        uBeans.forEach { ratio ->
            val me = ratio.ratioList?.filterNotNull()?.find {
                it.ratioId == ratioID
            }
            val school = bSchool?.ratioList?.filterNotNull()?.find {
                it.ratioId == ratioID
            }
            val all = bAll?.ratioList?.filterNotNull()?.find {
                it.ratioId == ratioID
            }
            // A source of 1 selects proportionOri for all three values, and any other value
            // selects proportion.
            val myDouble: Double?
            val schoolDouble: Double?
            val allDouble: Double?
            if (source == 1) {
                myDouble = me?.proportionOri
                schoolDouble = school?.proportionOri
                allDouble = all?.proportionOri
            } else {
                myDouble = me?.proportion
                schoolDouble = school?.proportion
                allDouble = all?.proportion
            }
            ratio.eleccombName.takeIf { !it.isNullOrBlank() }?.let {
                listStr.add("${ratio.classNum} ${ratio.eleccombName}")
            } ?: listStr.add(ratio.classNum ?: "")
            listDataMe.add(AADataElement().y(myDouble))
            // The school and overall ratios are the same for every class, so each reference list
            // is either empty or one point per class.
            schoolDouble?.let { listDataSchool.add(AADataElement().y(schoolDouble)) }
            allDouble?.let { listDataAll.add(AADataElement().y(allDouble)) }
        }
        val series = mutableListOf<AASeriesElement>()
        series.add(
            AASeriesElement().type(AAChartType.Column).name("班级")
                .color(accent1.toArgb().toHexColor())
                .data(listDataMe.toTypedArray())
        )
        // The school line appears when it has points. The overall line also needs
        // isDisplayAreaAvg.
        if (listDataSchool.isNotEmpty()) {
            series.add(
                AASeriesElement().type(AAChartType.Line).name("学校")
                    .color(accent3.toArgb().toHexColor())
                    .data(listDataSchool.toTypedArray())
            )
        }
        if (listDataAll.isNotEmpty() && isDisplayAreaAvg) {
            series.add(
                AASeriesElement().type(AAChartType.Line).name("整体")
                    .color(accent4.toArgb().toHexColor())
                    .data(listDataAll.toTypedArray())
            )
        }
        return AAChartModel()
            .yAxisTitle("")
            .series(series.toTypedArray())
            .categories(listStr.toTypedArray())
            .dataLabelsEnabled(true)
            .aa_toAAOptions()
    }

    // Union ratio table listing count and percentage per ratio for every row, including the
    // reference rows.
    fun parseRatioUnionTable(
        bean: RatioUnionBean,
        source: Int,
        isDisplayAreaAvg: Boolean
    ): TableEntityV2? {
        val data = bean.data
        if (data.isNullOrEmpty()) return null
        val rows = mutableListOf<RowCells>()
        val pWidth = mutableListOf<Float>()
        val pHeight = mutableListOf<Dp>()
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                    .add("班主任")
                    .add("选考组合")
                    .add("统计人数")
                data.filterNotNull().firstOrNull()?.ratioList?.filterNotNull()?.forEach {
                    add(it.ratioName)
                }
            }.apply {
                // One 1f weight and one 70.dp height per header cell, ratio columns included.
                for (i in cells.indices) {
                    pWidth.add(1f)
                    pHeight.add(70.dp)
                }
            }
        )
        // With isDisplayAreaAvg off, only a row whose classNum equals "整体" exactly is dropped. The
        // school row and any label merely containing 整体 stay.
        val result = data.filterNotNull().filter {
            isDisplayAreaAvg || it.classNum != "整体"
        }
        result.forEach {
            rows.add(
                RowCells.fastRow {
                    // Only class rows get classNum as rowStringData and 0 as rowIntData. Rows
                    // whose label contains 校 or 整体 carry no row data.
                    if (it.classNum?.contains("校") != true && it.classNum?.contains("整体") != true) {
                        rowStringData = it.classNum
                        rowIntData = 0
                    }
                    add(it.classNum)
                        .add(it.teacherName)
                        .add(it.eleccombName)
                        .add(it.statTotal)
                    it.ratioList?.filterNotNull()?.forEach { ratio ->
                        if (source == 1) {
                            add("${ratio.numberOri}人/${ratio.proportionOri?.scaleNumber()?.let { s -> "$s%" }}")
                        } else {
                            add("${ratio.number}人/${ratio.proportion?.scaleNumber()?.let { s -> "$s%" }}")
                        }
                    }
                }
            )
        }
        return TableEntityV2(
            rows, TableConfig(
                spans = pWidth,
                widths = pHeight
            )
        )
    }

    // Builds the balance table: one row per class listed in defClassNums, one raw-average cell per
    // subject, each shaded by the class's rank within that subject. A defSubjectID of 0 shows
    // every subject plus a combination column. Any other ID shows only that subject plus a
    // teacher-and-rank column.
    fun parseBalanceAnalysis(
        result: BalanceAnalysisBean,
        statInfo: StatInfoBean?,
        defClassNums: List<String>,
        defSubjectID: Int,
        isDisplayClassRank: Boolean
    ): TableEntityV2? {

        // Logs an entry marker only in debug builds, as ClientUtil.isDebug() reports them.
        if (ClientUtil.isDebug()) {
            Log.i("BalanceEntry", "balance003")
        }

        if (!result.isSuccess) return null
        val data = result.data
        // Needs both a non-empty data list and a statInfo that is present and successful, because
        // header names come from statInfo. Otherwise it returns null.
        if (data.isNullOrEmpty() || statInfo?.isSuccess != true) return null
        // Flattens each class's subjects into one entity per class and subject. A null classNum
        // becomes "" and a null subjectId becomes -1.
        val mAB = data.filterNotNull().map { b ->
            b.subjectList?.filterNotNull()?.map { its ->
                BalanceAnalysisEntity(
                    b.classNum ?: "",
                    b.eleccombName,
                    its.subjectId ?: -1,
                    its.avgScoreOri,
                    its.avgScore
                )
            } ?: emptyList()
        }.flatten()
        val map = mutableMapOf<Int, Triple<Int, Int, Int>>() // Triple(a,b,c): a-总数 b-高分人数 c-低分人数
        // Keys have the form "classNum_subjectID_combination", so one class under two combinations
        // is ranked separately. A null combination appears as "null" in the key.
        val mRank = mutableMapOf<String, Int>()

        // Each subject is ranked on its own. Entries without a raw average are left out of the
        // ranking and of every count.
        mAB.groupBy { it.subjectID }.forEach { (subject, list) ->
            val all = list.filter { it.avgScoreOri != null }.sortedByDescending { it.avgScoreOri }
            var rank = 1
            var counter = 1
            all.forEachIndexed { i, entity ->
                if ((i > 0) && (entity.avgScoreOri!! < all[i - 1].avgScoreOri!!)) {
                    rank = counter
                }
                mRank[entity.classNum + "_" + entity.subjectID + "_" + entity.combination] = rank
                counter++

                if (ClientUtil.isDebug()) {
                    Log.i("NewSchoolBalance", "排名：${entity.classNum + "_" + entity.subjectID + "_" + entity.combination} -> $rank")
                }
            }

            // The mean is computed in BigDecimal from the sum's string form, divided by the count
            // with HALF_UP at the sum's own scale. For example, 340.0/4 gives 85.0 and 251.0/3
            // gives 83.7. An empty list gives 0.0.
            val sum = all.sumOf { it.avgScoreOri ?: 0.0 }
            val avg: Double = if (all.isEmpty()) {
                0.0
            } else {
                BigDecimal(sum.toString())
                    .divide(BigDecimal.valueOf(all.size.toLong()), RoundingMode.HALF_UP)
                    .toDouble()
            }
            // Entries at or above the mean count as high, so ties with the mean land in the high
            // group. For 90, 85, 85 and 80 the mean is 85.0, giving high 3 and low 1.
            val high: Int = all.count { (it.avgScoreOri ?: 0.0) >= avg }
            val low: Int = all.size - high
            // Stores, per subject ID, the ranked count, the high count and the low count. The cell
            // shading below reads these three values.
            map[subject] = Triple(all.size, high, low)

            if (ClientUtil.isDebug()) {
                Log.i("NewSchoolBalance", "学科：$subject 均分高低位：$avg ${high}_$low")
            }
        }

        // The header's subject columns come from the first non-null class's subjectList. Every
        // class row must list its subjects in that same order.
        val subjects = result.data?.filterNotNull()?.firstOrNull()?.subjectList?.filterNotNull() ?: emptyList()

        val colorHigh = Color(0xFF81BAF3)
        val colorLow = Color(0xFFE74343)
        val rows = mutableListOf<RowCells>()
        val pWidth = mutableListOf<Float>()
        val pHeight = mutableListOf<Dp>()
        // row 0
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                // The combination column exists only in the all-subjects view (defSubjectID 0).
                // The row builder uses the same condition.
                if (defSubjectID == 0) {
                    add("选考组合")
                }
                (if (defSubjectID == 0) subjects else subjects.filter { u -> u.subjectId == defSubjectID }).forEach { s ->
                    add(statInfo.data?.statSubjects?.filterNotNull()?.find { it.subjectId == s.subjectId }?.name ?: "总分")
                }
                // In the single-subject view a trailing teacher column is added. Its cells show
                // the teacher with the computed rank in brackets.
                if (defSubjectID != 0) {
                    add("任课教师【排名】")
                }
            }.apply {
                // One 1f weight and one 68.dp height per header cell.
                for (i in cells.indices) {
                    pWidth.add(1f)
                    pHeight.add(68.dp)
                }
            }
        )
        // row n
        result.data
            ?.filterNotNull()
            ?.filter { defClassNums.contains(it.classNum) }
            ?.forEach { b ->
                rows.add(
                    RowCells.fastRow {
                        add(b.classNum)
                        if (defSubjectID == 0) {
                            add(b.eleccombName)
                        }
                        // Applies the same subject filter as the header, so each row adds one
                        // score cell per header subject. In the single-subject view each matching
                        // subject also adds its teacher cell.
                        b.subjectList
                            ?.filterNotNull()
                            ?.let { if (defSubjectID != 0) it.filter { s -> s.subjectId == defSubjectID } else it }
                            ?.forEach { s ->
                                val pAll = map[s.subjectId]?.first ?: 0
                                val pHigh = map[s.subjectId]?.second ?: 0
                                val pLow = map[s.subjectId]?.third ?: 0
                                // Looks up the rank computed above. A class whose subject had no
                                // raw average has no entry, which gives null and an unshaded cell.
                                val pMe = mRank[b.classNum + "_" + s.subjectId + "_" + b.eleccombName]
                                // 计算颜色
                                val color = if (pMe == null) {
                                    Color.Unspecified
                                } else if (pMe <= pHigh) {
                                    // 高位，蓝色
                                    val alpha = 1f - ((pMe - 1) / pHigh.toFloat())
                                    // alpha falls from 1 at rank 1 toward 1/pHigh at rank pHigh.
                                    // For example, pHigh 3 gives 1.0, 0.667 and 0.333 for ranks 1
                                    // to 3. It exceeds 1 only when pMe is below 1, and the cell
                                    // then stays unshaded.
                                    if (alpha > 1f) {
                                        if (ClientUtil.isDebug()) {
                                            Log.e("NewSchoolBalance", "错误：high ${pMe}_${pHigh}")
                                        }
                                        Color.Unspecified
                                    } else {
                                        colorHigh.copy(alpha = alpha)
                                    }
                                } else {
                                    // 低位，红色
                                    val alpha = 1f - ((pAll - pMe) / pLow.toFloat())
                                    // Below the high group, alpha is 1 minus (pAll - pMe)/pLow, so
                                    // the last rank is fully opaque. For example, pAll 4 and pLow
                                    // 1 give 1.0 at rank 4. It exceeds 1 only when pMe is above
                                    // pAll.
                                    if (alpha > 1f) {
                                        if (ClientUtil.isDebug()) {
                                            Log.e("NewSchoolBalance", "错误：low ${pMe}_${pLow}")
                                        }
                                        Color.Unspecified
                                    } else {
                                        colorLow.copy(alpha = alpha)
                                    }
                                }
                                // These label and value pairs go to the score cell as its
                                // cellData, the cell's detail options.
                                val options = ArrayList<Pair<String, String>>()
                                options.add("班级" to (b.classNum ?: "-"))
                                if (defSubjectID == 0) {
                                    options.add("选考组合" to (b.eleccombName ?: "-"))
                                }
                                options.add("均分" to (s.avgScoreOri?.scaleNumber() ?: "-"))
                                // The assigned average is left out for subjects
                                // EnumUtil.isConstSubject reports as constant, decided per subject
                                // here.
                                if (!EnumUtil.isConstSubject(s.subjectId)) {
                                    options.add("赋分" to (s.avgScore?.scaleNumber() ?: "-"))
                                }
                                // Subject ID 0 gets its teacher labelled 班主任, and every other
                                // subject uses 任课老师.
                                if (s.subjectId != 0) {
                                    options.add("任课老师" to (s.teacherName ?: "-"))
                                } else {
                                    options.add("班主任" to (s.teacherName ?: "-"))
                                }
                                // The detail rank is the rank field from the response, not the
                                // rank computed in mRank.
                                if (isDisplayClassRank) {
                                    options.add("排名" to (s.rank?.rank() ?: "-"))
                                }
                                // The cell text is the raw average, so the value shown and the
                                // rank behind its shade come from the same number.
                                add(s.avgScoreOri?.scaleNumber(), customBACorlor = color, options = options)
                                if (defSubjectID != 0) {
                                    val sb = StringBuilder()
                                    sb.append(s.teacherName ?: "-")
                                    // The bracketed computed rank is omitted only when pMe is
                                    // exactly 0.
                                    if (pMe != 0) {
                                        sb.append("【$pMe】")
                                    }
                                    add(sb.toString(), customBACorlor = color)
                                }
                            }
                    }
                )
            }

        // Weights go in as spans and heights as widths, matching the other union tables.
        return TableEntityV2(rows, config = TableConfig(spans = pWidth, widths = pHeight))
    }

    // Union version of the balance table. The class row's own averages stand for the selected
    // subject, or for the total (ID 0) when the selected key is 0. Elective and non-AP subjects
    // are ranked alongside. Null or empty data gives TableEntityV2.empty().
    fun parseBalanceAnalysisNewUnion(
        bean: BalanceUnionBean,
        isDisplayClassRank: Boolean,
        classNums: List<String>,
        defSubject: FilterItemEntityV2?
    ): TableEntityV2 {

        // Debug-only marker, logged under the same tag as parseBalanceAnalysis with a different
        // message.
        if (ClientUtil.isDebug()) {
            Log.i("BalanceEntry", "balance002")
        }

        val data = bean.data
        if (data.isNullOrEmpty()) return TableEntityV2.empty()
        // A row allows ranks unless its total rank, both elective ranks and every non-AP rank are
        // all -1, with no or only null non-AP subjects treated as all -1. A missing elective makes
        // its == -1 test false, so such a row counts.
        val isShowRank = isDisplayClassRank && data.filterNotNull().any { d -> !(d.rank == -1 && d.electiveSubject1?.rank == -1 && d.electiveSubject2?.rank == -1 && (d.nonApSubjects == null || d.nonApSubjects?.filterNotNull()
            ?.isEmpty() == true || d.nonApSubjects?.filterNotNull()?.all { it.rank == -1 } == true)) }
        // isSingleSubject is true exactly when the selected key is 0. isConstSubject is decided
        // once, for the selected key, and is not re-checked per column.
        val isSingleSubject = defSubject?.keyInt() == 0
        val isConstSubject = EnumUtil.isConstSubject(defSubject?.keyInt())

        val map = mutableMapOf<Int, Triple<Int, Int, Int>>() // Triple(a, b, c): a-总数 b-高分人数 c-低分人数
        val mRank = mutableMapOf<String, Int>()
        // Collects one entity per class for its row-level averages: filed under ID 0 when the key
        // is 0, otherwise under the selected key, or -1 with no selection. Electives and non-AP
        // subjects follow under their own IDs, with -1 for a null ID.
        mutableListOf<BalanceAnalysisEntity>().also { c ->
            data.filterNotNull().forEach {
                if (isSingleSubject) {
                    c.add(
                        BalanceAnalysisEntity(
                            it.classNum ?: "",
                            it.eleccombName,
                            0,
                            it.averageScoreOri,
                            it.averageScore
                        )
                    )
                } else {
                    c.add(BalanceAnalysisEntity(it.classNum ?: "", it.eleccombName, defSubject?.keyInt() ?: -1, it.averageScoreOri, it.averageScore))
                }
                it.electiveSubject1?.apply {
                    c.add(BalanceAnalysisEntity(it.classNum ?: "", it.eleccombName, this.subjectId ?: -1, averageScoreOri, averageScore))
                }
                it.electiveSubject2?.apply {
                    c.add(BalanceAnalysisEntity(it.classNum ?: "", it.eleccombName, this.subjectId ?: -1, averageScoreOri, averageScore))
                }
                it.nonApSubjects?.filterNotNull()?.map { n ->
                    BalanceAnalysisEntity(it.classNum ?: "", it.eleccombName, n.subjectId ?: -1, n.averageScoreOri, n.averageScore)
                }?.also { i ->
                    c.addAll(i)
                }
            }
        }.groupBy { it.subjectID }.forEach { (subject, list) ->
            val all = list.filter { it.avgScoreOri != null }.sortedByDescending { it.avgScoreOri }
            // Ranking, mean, and high and low counts work exactly as in parseBalanceAnalysis, but
            // the logs use the NewSchoolBalance2 tag.
            var rank = 1
            var counter = 1
            all.forEachIndexed { i, entity ->
                if ((i > 0) && (entity.avgScoreOri!! < all[i - 1].avgScoreOri!!)) {
                    rank = counter
                }
                mRank[entity.classNum + "_" + entity.subjectID + "_" + entity.combination] = rank
                counter++

                if (ClientUtil.isDebug()) {
                    Log.i("NewSchoolBalance2", "排名New：${entity.classNum + "_" + entity.subjectID + "_" + entity.combination} -> $rank")
                }
            }
            val sum = all.sumOf { it.avgScoreOri ?: 0.0 }
            val avg: Double = if (all.isEmpty()) {
                0.0
            } else {
                BigDecimal(sum.toString())
                    .divide(BigDecimal.valueOf(all.size.toLong()), RoundingMode.HALF_UP)
                    .toDouble()
            }
            // The high group is every entry at or above the BigDecimal mean. The low group is the
            // rest of the entries that had a raw average.
            val high: Int = all.count { (it.avgScoreOri ?: 0.0) >= avg }
            val low: Int = all.size - high
            map[subject] = Triple(all.size, high, low)

            if (ClientUtil.isDebug()) {
                Log.i("NewSchoolBalance2", "学科：$subject 均分高低位：$avg ${high}_$low")
            }
        }
        // pair 0 科目过滤 1 科目名称
        val subjects: List<Pair<Int, String?>> = if (defSubject?.keyInt() == 0) {
            // Collects the selected subject, the total (0, "总分"), and every elective and non-AP
            // subject of every row. distinctBy keeps the first pair per ID, so ID 0 keeps the
            // selected item's name, and sorting by ID puts a -1 from a missing ID before the
            // total.
            mutableListOf<Pair<Int, String?>>().apply {
                add((defSubject?.keyInt() ?: -1) to defSubject?.name)
                add(0 to "总分")
                data.filterNotNull().forEach { b ->
                    addAll(b.nonApSubjects?.filterNotNull()?.map { s ->
                        (s.subjectId ?: -1) to (s.subjectName ?: "-")
                    } ?: emptyList())
                    b.electiveSubject1?.apply {
                        add((subjectId ?: -1) to (subjectName ?: "-"))
                    }
                    b.electiveSubject2?.apply {
                        add((subjectId ?: -1) to (subjectName ?: "-"))
                    }
                }
            }.distinctBy { p -> p.first }.sortedBy { p -> p.first }
        } else {
            mutableListOf()
        }
        // 表格
        val rows = mutableListOf<RowCells>()
        val pWidth = mutableListOf<Float>()
        val pHeight = mutableListOf<Dp>()
        // row 0
        rows.add(
            RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                if (defSubject?.keyInt() == 0) {
                    add("选考组合")
                    // Each subject pair becomes a header cell in sorted-ID order, and the data
                    // rows walk the same list.
                    subjects.forEach { p ->
                        if (p.first == 0) {
                            add("总分\n(原始分)")
                            add("总分\n(赋分)")
                        } else {
                            add(p.second)
                        }
                    }
                } else {
                    // For a specific subject the header is class, subject name, teacher and, when
                    // isShowRank, rank. This matches the three or four cells added in the else
                    // branch below.
                    add(defSubject?.name)
                    add("任课老师")
                    if (isShowRank) {
                        add("校内排名")
                    }
                }
            }.apply {
                for (i in cells.indices) {
                    pWidth.add(1f)
                    pHeight.add(68.dp)
                }
            }
        )
        // row n
        val colorHigh = Color(0xFF81BAF3)
        val colorLow = Color(0xFFE74343)
        // Only classes named in classNums get rows, but ranks and counts above were computed over
        // every class in data.
        data.filterNotNull().filter { b -> classNums.contains(b.classNum) }.forEach { b ->
            // 额外处理下总分
            val list = mutableListOf<BalanceUnionSubject>().apply {
                // A synthetic subject with ID 0 and name "总分" is built from the row's own
                // averages, ranks and teacher, so the total column can be found like any other
                // subject.
                add(BalanceUnionSubject(
                    b.averageScore,
                    b.averageScoreOri,
                    b.overAverageTotal,
                    b.rank,
                    b.rankTotal,
                    b.rankUnion,
                    0,
                    "总分",
                    b.teacherName
                ))
                b.electiveSubject1?.let {
                    add(it)
                }
                b.electiveSubject2?.let {
                    add(it)
                }
                b.nonApSubjects
                    ?.filterNotNull()
                    ?.let {
                        addAll(it)
                    }
            }
            rows.add(
                RowCells.fastRow {
                    add(b.classNum)
                    if (isSingleSubject) {
                        add(b.eleccombName)
                        // Inside this branch the key is 0, so the filter keeps every subject pair.
                        subjects.filter {
                            defSubject?.keyInt() == 0 || it.first == defSubject?.keyInt()
                        }.forEach { p ->
                            val s = list.find { it.subjectId == p.first }
                            // When the row lacks a subject, s is null. The counts then fall back
                            // to 0, the rank key contains "null" and matches nothing, and the cell
                            // stays unshaded with a null value.
                            val pAll = map[s?.subjectId]?.first ?: 0
                            val pHigh = map[s?.subjectId]?.second ?: 0
                            val pLow = map[s?.subjectId]?.third ?: 0
                            // Same key form as when the ranks were stored: class, subject ID and
                            // combination joined by "_".
                            val pMe = mRank[b.classNum + "_" + s?.subjectId + "_" + b.eleccombName]
                            if (ClientUtil.isDebug()) {
                                Log.e("NewSchoolBalance2", "色块 ${pMe}_${pHigh}_${pLow}")
                            }
                            // 计算颜色
                            val color = if (pMe == null) {
                                Color.Unspecified
                            } else if (pMe <= pHigh) {
                                // 高位，蓝色
                                val alpha = 1f - ((pMe - 1) / pHigh.toFloat())
                                if (alpha > 1f) {
                                    if (ClientUtil.isDebug()) {
                                        Log.e("NewSchoolBalance2", "错误：high ${pMe}_${pHigh}")
                                    }
                                    Color.Unspecified
                                } else {
                                    colorHigh.copy(alpha = alpha)
                                }
                            } else {
                                // 低位，红色
                                val alpha = 1f - ((pAll - pMe) / pLow.toFloat())
                                if (alpha > 1f) {
                                    if (ClientUtil.isDebug()) {
                                        Log.e("NewSchoolBalance2", "错误：low ${pMe}_${pLow}")
                                    }
                                    Color.Unspecified
                                } else {
                                    colorLow.copy(alpha = alpha)
                                }
                            }
                            // Values may be null here, unlike in parseBalanceAnalysis where
                            // missing averages become "-".
                            val options = ArrayList<Pair<String, String?>>()
                            options.add("班级" to (b.classNum ?: "-"))
                            options.add("原始均分" to (s?.averageScoreOri?.scaleNumber()))
                            // The assigned average is omitted from the details of every column
                            // when the selected subject is constant.
                            if (!isConstSubject) {
                                options.add("赋分均分" to (s?.averageScore?.scaleNumber()))
                            }
                            options.add("班主任" to (b.teacherName ?: "-"))
                            if (isShowRank) {
                                options.add("校内排名" to (s?.rank?.rank() ?: "-"))
                            }
                            add(s?.averageScoreOri?.scaleNumber(), customBACorlor = color, options = options)
                            // Only the total column adds its assigned average as a second cell,
                            // with the same shading and details.
                            if (s != null && s.subjectId == 0) {
                                add(s.averageScore?.scaleNumber(), customBACorlor = color, options = options)
                            }
                        }
                    } else {
                        // For a specific subject, the counts and rank key use the selected key,
                        // and the cells show the class row's own averages, teacher and rank.
                        val pAll = map[defSubject?.keyInt()]?.first ?: 0
                        val pHigh = map[defSubject?.keyInt()]?.second ?: 0
                        val pLow = map[defSubject?.keyInt()]?.third ?: 0
                        val pMe = mRank[b.classNum + "_" + defSubject?.keyInt() + "_" + b.eleccombName]
                        // 计算颜色
                        val color = if (pMe == null) {
                            Color.Unspecified
                        } else if (pMe <= pHigh) {
                            // 高位，蓝色
                            val alpha = 1f - ((pMe - 1) / pHigh.toFloat())
                            if (alpha > 1f) {
                                if (ClientUtil.isDebug()) {
                                    Log.e("NewSchoolBalance", "错误：high ${pMe}_${pHigh}")
                                }
                                Color.Unspecified
                            } else {
                                colorHigh.copy(alpha = alpha)
                            }
                        } else {
                            // 低位，红色
                            val alpha = 1f - ((pAll - pMe) / pLow.toFloat())
                            if (alpha > 1f) {
                                if (ClientUtil.isDebug()) {
                                    Log.e("NewSchoolBalance", "错误：low ${pMe}_${pLow}")
                                }
                                Color.Unspecified
                            } else {
                                colorLow.copy(alpha = alpha)
                            }
                        }
                        val options = ArrayList<Pair<String, String?>>()
                        options.add("班级" to (b.classNum ?: "-"))
                        options.add("原始均分" to (b.averageScoreOri?.scaleNumber()))
                        if (!isConstSubject) {
                            options.add("赋分均分" to (b.averageScore?.scaleNumber()))
                        }
                        options.add("班主任" to (b.teacherName ?: "-"))
                        if (isShowRank) {
                            options.add("校内排名" to (b.rank?.rank() ?: "-"))
                        }
                        // The score, teacher and optional rank cells all share the class's shade.
                        // Only the score cell carries the detail options.
                        add(b.averageScoreOri?.scaleNumber(), customBACorlor = color, options = options)
                        add(b.teacherName, customBACorlor = color)
                        if (isShowRank) {
                            add(b.rank?.rank(), customBACorlor = color)
                        }
                    }
                }
            )
        }
        // Weights go in as spans and the 68.dp heights as widths, one pair per header cell.
        return TableEntityV2(rows, config = TableConfig(spans = pWidth, widths = pHeight))
    }

}
