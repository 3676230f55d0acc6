/*
 * Turns class-level report responses into display models: tables built from RowCells plus a
 * TableConfig, and AAChartModel charts converted to AAOptions. Every parser first checks
 * result.isSuccess and returns null on failure, so a caller gets either a ready model or nothing.
 * The table parsers settle which optional columns exist before building the header row. They then
 * add body cells under the same flags and in the same order, so each row lines up with the header.
 * No state is kept between calls, and each function reads only its bean argument and flags.
 */
package com.jalrenex.report.util.normal

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartLineDashStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAMarker
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.lineStyle
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.bean.normal.cls.ClassProsConsSubjectsBean
import com.jalrenex.report.bean.normal.cls.KnowledgeAnalysisBean
import com.jalrenex.report.bean.normal.cls.ScoreGeneralBean
import com.jalrenex.report.bean.normal.cls.StuLevelDistBean
import com.jalrenex.report.bean.normal.cls.SubjectAvgDistBean
import com.jalrenex.report.bean.normal.cls.TopStuBean
import kotlin.math.min

/**
 * Holds no fields, so each parse call is independent of the others and can be made in any order.
 */
object ClassParser {

    /**
     * 班级概况解析器
     *
     * @param result 班级概况
     *
     * @param isDisplayRank 是否展示排名相关信息
     *
     * @param isUnion 是否为联考
     *
     * @param isDisplayAreaAvg 是否与区域均值对比
     *
     */
    fun parseScoreGeneral(
        result: ScoreGeneralBean,
        isDisplayRank: Boolean, isUnion: Boolean, isDisplayAreaAvg: Boolean,
    ): TableEntityV2? {
        // A failed response yields no table. A successful one with null data still yields a header
        // and label-only rows, because every later read goes through data?. and all three display
        // flags then come out false.
        if (!result.isSuccess) return null

        val data = result.data
        // Null entries are dropped here, so ratio rows are built only for real items. When
        // ratioList itself is null, the display checks below compare null with true and give
        // false.
        val ratioList = data?.ratioList?.filterNotNull()

        // School rank columns need every ratio item to have a proportionRank other than -1, with
        // null counting as -1. The average and highest class ranks must also be set. An empty
        // ratioList passes the none check, so then only those two score ranks decide.
        val displayRankSofar = data != null && isDisplayRank && ratioList?.none {
            (it.proportionRank ?: -1) == -1
        } == true && (data.avgClassScoreRank ?: -1) != -1 && (data.highClassScoreRank ?: -1) != -1

        // Union rank columns need just one ratio item whose rankUnion is not -1, and an empty list
        // fails this check. A null rankUnion counts as a match because it is compared with -1
        // directly. All three union score ranks must be non-null and not -1.
        val displayRankUnion = data != null && isDisplayRank && ratioList?.any {
            it.rankUnion != -1
        } == true && (data.avgRankUnion ?: -1) != -1 && (data.highRankUnion ?: -1) != -1 &&
                (data.lowRankUnion ?: -1) != -1

        // Area columns show when any area score or ratio is not -1 and the caller asks for them.
        // Null counts the same as -1.
        val displayAreaAvg =
            (!((data?.avgScoreUnion ?: -1.0) == -1.0 && (data?.highScoreUnion ?: -1.0) == -1.0 && (data?.lowScoreUnion ?: -1.0) == -1.0)
                    || ratioList?.any { (it.proportionSchoolUnion ?: -1.0) != -1.0 } == true) && isDisplayAreaAvg


        // weights and cellsWidth are filled in step with the header cells, so the TableConfig gets
        // exactly one span and one width per column.
        val weights = mutableListOf<Float>()
        val cellsWidth = mutableListOf<Dp>()
        val overview = mutableListOf<RowCells>()
        //表头
        val headerRow = RowCells.fastRow {
            rowBackground = whiteF5
            add("")
            if (isUnion) {
                add("本班")
                if (displayRankUnion) add("整体排名")
                if (displayRankSofar) add("校内排名")
                add("整体高位班级")
                add("学校")
                if (displayAreaAvg) add("整体")
                if (displayAreaAvg) add("整体对比")
            } else {
                add("班级")
                if (displayRankSofar) add("排名")
                add("学校")
                add("校对比")
            }
        }
        overview.add(headerRow)
        // Column 0 holds the row labels and gets weight 2 and 110.dp. Every other column gets
        // weight 1 and 68.dp, so the 8-column union case yields spans 2,1,1,1,1,1,1,1.
        headerRow.cells.forEachIndexed { index, _ ->
            if (index == 0) {
                weights.add(2f)
                cellsWidth.add(110.dp)
            } else {
                weights.add(1f)
                cellsWidth.add(68.dp)
            }
        }
        //内容
        if (isUnion) {
            //联考
            overview.add(
                RowCells.fastRow {
                    // Cells follow the union header order: class value, optional union rank,
                    // optional school rank, union class value, school value, then the two area
                    // cells. Dropping or reordering one add here without the header would shift
                    // every later value into the wrong column.
                    add("平均分")
                    add(data?.avgClassScore?.scaleNumber())
                    if (displayRankUnion) add(data?.avgRankUnion?.rank())
                    if (displayRankSofar) add(data?.avgClassScoreRank?.rank())
                    add(data?.avgClassScoreUnion?.scaleNumber())
                    add(data?.avgSchoolScore?.scaleNumber())
                    if (displayAreaAvg) add(data?.avgScoreUnion?.scaleNumber())
                    if (displayAreaAvg) add(data?.avgContrastUnion?.scaleNumber())
                }
            )
            overview.add(
                RowCells.fastRow {
                    add("最高分")
                    add(data?.highClassScore?.scaleNumber())
                    if (displayRankUnion) add(data?.highRankUnion?.rank())
                    if (displayRankSofar) add(data?.highClassScoreRank?.rank())
                    add(data?.highClassScoreUnion?.scaleNumber())
                    add(data?.highSchoolScore?.scaleNumber())
                    if (displayAreaAvg) add(data?.highScoreUnion?.scaleNumber())
                    if (displayAreaAvg) add(data?.highContrastUnion?.scaleNumber())
                }
            )
            overview.add(
                RowCells.fastRow {
                    add("最低分")
                    add(data?.lowClassScore?.scaleNumber())
                    if (displayRankUnion) add(data?.lowRankUnion?.rank())
                    if (displayRankSofar) add(data?.lowClassScoreRank?.rank())
                    add(data?.lowClassScoreUnion?.scaleNumber())
                    add(data?.lowSchoolScore?.scaleNumber())
                    if (displayAreaAvg) add(data?.lowScoreUnion?.scaleNumber())
                    if (displayAreaAvg) add(data?.lowContrastUnion?.scaleNumber())
                }
            )
        } else {
            //校内考试
            overview.add(
                RowCells.fastRow {
                    // School-exam rows have no union or area cells. They end with a coloured
                    // comparison cell that matches the last header column.
                    add("平均分")
                    add(data?.avgClassScore?.scaleNumber())
                    if (displayRankSofar) add(data?.avgClassScoreRank?.rank())
                    add(data?.avgSchoolScore?.scaleNumber())
                    add(
                        buildAnnotatedString {
                            // A negative comparison is drawn in themeColor and anything else in
                            // fontContentColor. A null avgContrast counts as 0.0 for the colour
                            // and leaves the text empty. Example: -2.5 is highlighted, while 0 or
                            // 3 is not.
                            withStyle(SpanStyle(color = if ((data?.avgContrast ?: 0.0) < 0) themeColor else fontContentColor)) {
                                append(
                                    data?.avgContrast?.scaleNumber() ?: ""
                                )
                            }
                        }
                    )
                }
            )
            overview.add(
                RowCells.fastRow {
                    add("最高分")
                    add(data?.highClassScore?.scaleNumber())
                    if (displayRankSofar) add(data?.highClassScoreRank?.rank())
                    add(data?.highSchoolScore?.scaleNumber())
                    add(
                        buildAnnotatedString {
                            withStyle(SpanStyle(color = if ((data?.highContrast ?: 0.0) < 0) themeColor else fontContentColor)) {
                                append(
                                    data?.highContrast?.scaleNumber() ?: ""
                                )
                            }
                        }
                    )
                }
            )
            overview.add(
                RowCells.fastRow {
                    add("最低分")
                    add(data?.lowClassScore?.scaleNumber())
                    if (displayRankSofar) add(data?.lowClassScoreRank?.rank())
                    add(data?.lowSchoolScore?.scaleNumber())
                    add(
                        buildAnnotatedString {
                            withStyle(SpanStyle(color = if ((data?.lowContrast ?: 0.0) < 0) themeColor else fontContentColor)) {
                                append(
                                    data?.lowContrast?.scaleNumber() ?: ""
                                )
                            }
                        }
                    )
                }
            )
        }
        //联考
        if (isUnion) {
            // Ratio rows come after the three score rows, one per non-null ratio item. Proportions
            // go through percent(), while the two rank cells go through scaleNumber() here rather
            // than rank().
            ratioList?.forEach {
                overview.add(
                    RowCells.fastRow {
                        add(it?.ratioName)
                        add(it?.proportionClass?.percent())
                        if (displayRankUnion) add(it?.rankUnion?.scaleNumber())
                        if (displayRankSofar) add(it?.proportionRank?.scaleNumber())
                        add(it?.proportionClassUnion?.percent())
                        add(it?.proportionSchool?.percent())
                        if (displayAreaAvg) add(it?.proportionSchoolUnion?.percent())
                        if (displayAreaAvg) add(it?.proportionContrastUnion?.percent())
                    }
                )
            }
        }
        //校内考试
        else {
            // The school rank here uses toString(), so a null proportionRank becomes a null cell.
            ratioList?.forEach {
                overview.add(
                    RowCells.fastRow {
                        add(it?.ratioName)
                        add(it?.proportionClass?.percent())
                        if (displayRankSofar) add(it?.proportionRank?.toString())
                        add(it?.proportionSchool?.percent())
                        add(
                            buildAnnotatedString {
                                // Same colour rule as the score rows, applied to
                                // proportionContrast and shown as a percentage.
                                withStyle(SpanStyle(color = if ((it?.proportionContrast ?: 0.0) < 0) themeColor else fontContentColor)) {
                                    append(
                                        it?.proportionContrast?.percent() ?: ""
                                    )
                                }
                            }
                        )
                    }
                )
            }
        }
        // spans come from weights and widths from cellsWidth, both sized from the header row built
        // above.
        val config = TableConfig(spans = weights, widths = cellsWidth)
        return TableEntityV2(overview, config)
    }


    /**
     * 科目平均分解析器
     * @param result 原始数据
     *
     * @param isUnion 是否为联考
     *
     * @param isDisplayAreaAvg 是否与区域均值对比
     *
     * @return 折线图配置项
     */
    fun parseSubjectAvgDist(
        result: SubjectAvgDistBean,
        isUnion: Boolean,
        isDisplayAreaAvg: Boolean,
    ): AAOptions? {
        if (!result.isSuccess) return null
        val data = result.data
        val classList = data?.classList?.filterNotNull() ?: emptyList()
        val schoolList = data?.schoolList?.filterNotNull() ?: emptyList()
        val unionList = data?.unionList?.filterNotNull() ?: emptyList()
        // The longest of the three lists supplies the categories. A subject found only in a
        // shorter list therefore gets no category. On a tie, maxByOrNull keeps the first list in
        // the order class, school, union.
        val maxList = listOf(
            classList, schoolList, unionList
        ).maxByOrNull { it.size } ?: classList
        // Categories are sorted by subjectId, and all series are built in the same pass below, so
        // point i of every series belongs to category i.
        val subjectsSorted = maxList.sortedBy { it.subjectId }
        val subjectNames = subjectsSorted.map { it.subjectName ?: "-" }

        // 用于绘制折线/柱状的数据
        val classSeriesData = mutableListOf<Any>()
        val schoolSeriesData = mutableListOf<Any>()
        val unionSeriesData = mutableListOf<Any>()
        var hasUnion = false

        // Each category is looked up by subjectId in each list. A missing class or school subject,
        // or a null avgScore, is plotted as 0.0 rather than as a gap.
        subjectsSorted.forEach { subject ->
            // 班级数据处理
            val classItem = classList.find { it?.subjectId == subject.subjectId }
            classSeriesData.add(AADataElement().y(classItem?.avgScore ?: 0.0))

            // 学校数据处理
            val schoolItem = schoolList.find { it?.subjectId == subject.subjectId }
            schoolSeriesData.add(AADataElement().y(schoolItem?.avgScore ?: 0.0))

            // 联考数据处理
            if (unionList.isNotEmpty()) {
                val unionItem = unionList.find { it?.subjectId == subject.subjectId }
                // Union values are used only when present and not -1. Otherwise an empty point
                // keeps this series the same length as the categories.
                if (unionItem != null && unionItem.avgScore != -1.0) {
                    // One usable union score anywhere is enough to set hasUnion, even if the other
                    // subjects are gaps.
                    unionSeriesData.add(AADataElement().y(unionItem.avgScore ?: 0.0))
                    hasUnion = true
                } else {
                    unionSeriesData.add(AADataElement())
                }
            }
        }
        // 绘制班级数据
        val classSeries =
            if (isUnion) AASeriesElement()
                .type(AAChartType.Column)
                .name("班级")
                .data(classSeriesData.toTypedArray())
                .color(
                    Color(0xFF489DFC).toArgb().toHexColor()
                )
            else AASeriesElement()
                .type(AAChartType.Column)
                .name("本班")
                .data(classSeriesData.toTypedArray())
                .color(
                    Color(0xFF489DFC).toArgb().toHexColor()
                )
        // 绘制学校数据
        val schoolSeries =
            if (isUnion)
                // In both modes the school line gets the same colour for its series colour and its
                // lineStyle. Union exams use a fixed ARGB literal, and school exams use accent2.
                // The two modes also differ in the legend name.
                AASeriesElement()
                    .type(AAChartType.Line)
                    .name("学校")
                    .data(schoolSeriesData.toTypedArray())
                    .color(Color(0xFFF4BF0D).toArgb().toHexColor())
                    .lineStyle(Color(0xFFF4BF0D))
            else
                AASeriesElement()
                    .type(AAChartType.Line)
                    .name("全校")
                    .data(schoolSeriesData.toTypedArray())
                    .color(accent2.toArgb().toHexColor())
                    .lineStyle(accent2)
        // 绘制联考数据
        val unionSeries = AASeriesElement()
            .type(AAChartType.Line)
            .name("整体")
            .data(unionSeriesData.toTypedArray())
            .color(Color(0xFFF6662F).toArgb().toHexColor())
            .lineStyle(Color(0xFFF6662F))

        // Series order sets the legend and drawing order: class columns first, then the school
        // line, then the optional union line. Data labels are on for every series, and the y-axis
        // title is blanked.
        val chartModel =
            AAChartModel()
                .series(
                    buildList {
                        if (isUnion) {
                            add(classSeries)
                            add(schoolSeries)
                            // The union line is added only when it has a value and area comparison
                            // is enabled. School exams never show it.
                            if (hasUnion && isDisplayAreaAvg) add(unionSeries)
                        } else {
                            add(classSeries)
                            add(schoolSeries)
                        }
                    }.toTypedArray()
                )
                .dataLabelsEnabled(true)
                .yAxisTitle("")
                .categories(
                    subjectNames.toTypedArray()
                )
        // Returned without further option edits, unlike the radar chart below.
        return chartModel.aa_toAAOptions()
    }

    /**
     * 各科偏科情况分析解析器
     *
     * @param result 原始数据
     *
     * @return 折线图配置项
     */
    fun parseClassProsConsSubject(result: ClassProsConsSubjectsBean): AAOptions? {
        if (!result.isSuccess) return null
        // bara holds category names and classSubject the rank points. They are appended together,
        // so each name stays at the same index as its point.
        val bara = mutableListOf<String>()
        val classSubject = mutableListOf<Any>()
        val allSubject = mutableListOf<Double>()
        // The subjectId 0 entry is kept out of the per-subject points, because it supplies the
        // total rank read below. Null entries pass this filter and add an empty name and a 0.0
        // point.
        result.data?.filter {
            it?.subjectId != 0
        }?.forEach {
            bara.add(it?.subjectName ?: "")
            classSubject.add(it?.avgScoreRank?.toDouble() ?: 0.0)
        }
        //保证有平行的 5 维空间以便于绘图
        while (classSubject.size < 5) {
            bara.add("")
            // Padding points are plain Any() objects, not Double, so the
            // filterIsInstance<Double>() steps below skip them. Example: 3 subjects get 2 padding
            // entries, giving 5 categories.
            classSubject.add(Any())
        }

        // The total rank defaults to 0 when the subjectId 0 entry, or its avgScoreRank, is
        // missing.
        val allRank = result.data?.find { it?.subjectId == 0 }?.avgScoreRank ?: 0
        // apply fills allSubject in place, so totalSubject is that same list. It holds one copy of
        // the total rank per category, padding included, which draws the total as an even ring
        // across every category.
        val totalSubject = allSubject.apply {
            repeat(classSubject.size) {
                add(allRank.toDouble())
            }
        }
        val barSeries = AASeriesElement()
            .name("单科排名")
            .color(accent1.toArgb().toHexColor())
            .data(classSubject.toTypedArray())
            .marker(
                AAMarker()
                    .radius(3)
                    .fillColor(Color.White.toArgb().toHexColor())
                    .lineColor(accent1.toArgb().toHexColor())
                    .lineWidth(1)
            )
            .lineWidth(2)

        //总分折线
        val lineSeries = AASeriesElement()
            .name("总分排名")
            .color(accent2.toArgb().toHexColor())
            .dashStyle(AAChartLineDashStyleType.ShortDash)
            .data(totalSubject.toTypedArray())
            .marker(
                AAMarker()
                    .radius(3)
                    .fillColor(Color.White.toArgb().toHexColor())
                    .lineColor(accent2.toArgb().toHexColor())
                    .lineWidth(1)
            )
            .lineWidth(2)

        val subPoints =
            if (classSubject.any { it is Double }) classSubject.filterIsInstance<Double>()
                .max() else null
        val allPoints =
            if (totalSubject.any { it is Double }) totalSubject.filterIsInstance<Double>()
                .max() else null

        // The y-axis maximum is the classCount of the first data entry, which may be a per-subject
        // entry or the total one, and 0 when absent.
        val finalHeight = result.data?.firstOrNull()?.classCount ?: 0
        val limitUp = 20f
        // limitDown is the smallest real subject rank. With no Double points it is 20.
        val limitDown = if (classSubject.any { it is Double }) classSubject.filterIsInstance<Double>()
            .min()
            .toFloat() else 20f
        // Because every value in totalSubject is the same total rank, this is simply that rank. It
        // is read only when there are real subject points, otherwise 20.
        val classUpperBound = if (classSubject.any { it is Double }) totalSubject
            .filterIsInstance<Double>()
            .min()
            .toFloat() else 20f
        // minY is the smaller of the lowest subject rank and the total rank. It falls back to 20
        // only when both are 0. Example: subject ranks 3, 7 and 12 with total rank 5 give minY 3,
        // and the axis runs from 3 to classCount.
        val minY = if (limitDown != 0f || classUpperBound != 0f) min(
            limitDown,
            classUpperBound
        ) else limitUp

        // The chart is polar with a reversed y-axis and hidden radial labels, so ranks are read
        // from the markers and data rather than from axis numbers.
        val options = AAChartModel()
            .chartType(AAChartType.Line)
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)
            .markerRadius(3f)
            .yAxisReversed(true)
            .xAxisGridLineWidth(1f)
            .yAxisTitle("")
            .yAxisLabelsEnabled(false)
            .yAxisMin(minY)
            .yAxisMax(finalHeight.toFloat())
            .markerSymbol(
                AAChartSymbolType.Circle
            )
            .polar(true)
            .series(
                arrayOf(
                    barSeries, lineSeries
                )
            ).categories(
                bara.toTypedArray()
            )
            .aa_toAAOptions()
        // These settings are applied to the converted AAOptions. The null-safe calls skip any
        // section the conversion did not create. Polygon grid lines give a web-shaped grid with a
        // tick every 2 ranks, and connectNulls lets lines join across points with no value.
        options.yAxis?.gridLineInterpolation("polygon")?.tickInterval(2)
        options.xAxis?.lineWidth(0f)
        options.plotOptions?.series?.connectNulls(true)
        options.xAxis?.tickmarkPlacement("on")
        return options
    }

    /**
     * 学生等级分布解析器
     *
     * @param result 原始数据
     *
     * @return 柱状图配置项
     */
    fun parseStuLevelDist(result: StuLevelDistBean): AAOptions? {
        if (!result.isSuccess) return null
        val data = result.data
        // Null or empty data returns null here. This differs from parseScoreGeneral, which still
        // builds a table when data is null.
        if (data.isNullOrEmpty()) return null
        // Each bar's height is the size of that level's studentList, and 0 for a null item or
        // list. The data label prints the count with the suffix from the format string.
        val barSeries = AASeriesElement()
            .color(themeColor.toArgb().toHexColor())
            .dataLabels(
                AADataLabels()
                    .enabled(true)
                    .style(
                        AAStyle()
                            .fontSize(8)
                            .color("#a7a0a0")
                    )
                    .format("<b>{point.y}</b>人")
            )
            .data(
                data.map { it?.studentList?.size ?: 0 }.toTypedArray()
            )

        // Animation is off, and categories come from ratioName in the same order as the bar data,
        // so bar i pairs with name i. A null item gets an empty name and a zero bar.
        val model =
            AAChartModel()
                .animationDuration(0)
                .chartType(AAChartType.Column)
                .legendEnabled(false)
                .dataLabelsEnabled(true)
                .yAxisTitle("")
                .series(arrayOf(barSeries))
                .categories(
                    data
                        .map {
                            it?.ratioName ?: ""
                        }
                        .toTypedArray()
                )
        val opt = model.aa_toAAOptions()
        // The default tooltip is replaced by an HTML formatter. It reads only this.points[0],
        // since there is one series, and shows a coloured marker, the category and the count.
        opt.tooltip =
            AATooltip().useHTML(true).formatter(
                """function () {
    var s = '<span style=\"' + 'color:' + this.points[0].color + '; font-size:13px\"' + '>◉</span> ';
    s += this.x + '&nbsp;&nbsp;&nbsp;' + this.points[0].y + '人' + '<br/>';
    return s;
}""".trimIndent()
            )
        return opt
    }

    /**
     * Top 学生解析器
     * @param result 顶尖学生
     * @return 表格
     */
    fun parseTopStu(result: TopStuBean): TableEntityV2? {
        if (!result.isSuccess) return null
        val data = result.data
        // Null or empty data returns null. Null items inside a non-empty list are dropped below.
        if (data.isNullOrEmpty()) return null
        val topStu: List<RowCells> = data
            .filterNotNull()
            .mapIndexed { index, topData ->
                RowCells.fastRow {
                    // The index is counted after nulls are removed, so stripes stay regular. Odd
                    // rows (second, fourth, …) get whiteF5, and even rows keep the default
                    // background.
                    rowBackground = if (index % 2 != 0) whiteF5 else Color.Unspecified
                    add(topData.topName)
                    // A null number gives a null cell rather than a bare suffix, because plus runs
                    // only through the safe call.
                    add(
                        topData.number?.toString()?.plus("人")
                    )
                }
            }
        // No header row is added, and the two columns share equal weight with no fixed widths.
        return TableEntityV2(topStu, TableConfig(listOf(1f, 1f)))
    }

    /**
     * Builds a three-column table of knowledge points with score rate and school comparison. It
     * returns null on failure or when data is null or empty.
     */
    fun parseKnowledgeAnalysis(result: KnowledgeAnalysisBean): TableEntityV2? {
        if (!result.isSuccess) return null

        val data = result.data
        if (data.isNullOrEmpty()) return null

        val rows = mutableListOf<RowCells>()
        val header = RowCells.fastRow {
            rowBackground = whiteF5
            add("知识点")
            add("得分率")
            add("校对比")
        }

        rows.add(header)

        // Null items are dropped, and each remaining item becomes one row under the header in
        // input order.
        data.filterNotNull().forEach {
            rows.add(
                RowCells.fastRow {
                    add(it.knowledgeName)
                    add(it.scoreRate?.percent())
                    add(
                        buildAnnotatedString {
                            // Uses the same negative-highlight rule as the score comparisons:
                            // below zero is themeColor, and zero, positive or null is
                            // fontContentColor.
                            withStyle(
                                SpanStyle(
                                    color = if ((it.scoreContrast ?: 0.0) < 0) themeColor else fontContentColor
                                )
                            ) {
                                append(it.scoreContrast?.percent() ?: "")
                            }
                        }
                    )
                }
            )
        }

        // The name column gets twice the weight of each numeric column. No widths are given,
        // unlike parseScoreGeneral.
        return TableEntityV2(rows, TableConfig(listOf(2f, 1f, 1f)))
    }
}
