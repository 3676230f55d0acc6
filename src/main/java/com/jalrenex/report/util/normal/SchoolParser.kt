/*
 * Converts school report response beans into chart options for the AAChartModel library, or into
 * table models made of RowCells rows and a TableConfig of column weights and widths. Each function
 * first checks the response and returns null when it is unsuccessful or has no usable data, then
 * decides which optional columns or series to show from caller flags and from -1 values in the
 * data. Table builders always assemble the header row first, derive the column layout from that
 * header's cell count, and then append data rows whose cells follow the same conditional order.
 * Records whose classNum is "学校" or "整体" are summary rows: charts leave them out of the class
 * categories and use them for flat reference lines, and tables sort them to the bottom. No state
 * is kept between calls.
 */
package com.jalrenex.report.util.normal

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
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AALabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAMarker
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.horizontalScrollable
import com.jalrenex.lib.util.extension.lineStyle
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.R
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.bean.normal.ReportTopInfoBean
import com.jalrenex.report.bean.normal.school.BalanceAnalysisBean
import com.jalrenex.report.bean.normal.school.ClassSituAvgBean
import com.jalrenex.report.bean.normal.school.ClassSituAvgData
import com.jalrenex.report.bean.normal.school.OnlineSituBean
import com.jalrenex.report.bean.normal.school.ScoreDistBean
import com.jalrenex.report.bean.normal.school.StuLevelDistBean
import com.jalrenex.report.bean.normal.school.SubjectScoreGeneralBean
import com.jalrenex.report.entity.BalanceAnalysisEntity
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Holds no fields, so its functions depend only on their arguments and the shared theme colours
 * and may be called in any order.
 */
object SchoolParser {

    /**
     * 解析 -> 分数段分布图
     */
    fun parseScoreDist(result: ScoreDistBean): AAOptions? {
        // Only an unsuccessful response yields null here; a successful response with null or empty
        // data still produces a chart with no columns.
        if (!result.isSuccess) {
            return null
        }

        val data = result.data

        // One column per non-null record: the record flagged isGradeAverage == 1 is drawn in
        // accent3 and the others in themeColor, a missing proportion plots as 0 and a missing
        // segment gives an empty point name.
        val dataSource = data?.filterNotNull()?.map {
            val color = if (it.isGradeAverage == 1) {
                accent3.toArgb().toHexColor()
            } else {
                themeColor.toArgb().toHexColor()
            }
            AADataElement()
                .y(it.proportion ?: 0.0)
                .color(color)
                .dataLabels(
                    AADataLabels()
                        .style(
                            AAStyle().color(fontDescColor.toArgb().toHexColor()).fontSize(8)
                        )
                )
                .name(it.segment ?: "")
        } ?: listOf()

        val series = AASeriesElement()
            .data(dataSource.toTypedArray<Any>())
            .name("我校占比")

        // Built from the same filtered list in the same order as dataSource, so the i-th category
        // always labels the i-th column.
        val categories = data?.filterNotNull()?.map { it.segment ?: "" } ?: listOf()

        // The y axis is pinned to 0..100 whatever the data holds, and the category count is passed
        // on to horizontalScrollable.
        val chartModel = AAChartModel()
            .chartType(AAChartType.Column)
            .legendEnabled(false)
            .yAxisTitle("")
            .yAxisMax(100f)
            .yAxisMin(0)
            .dataLabelsEnabled(true)
            .series(arrayOf<Any>(series))
            .categories(categories.toTypedArray())
            .horizontalScrollable(categories.size)

        return chartModel.aa_toAAOptions().apply {
            // The x-axis label style is set on the converted options; if xAxis is null the safe
            // call skips it and the default label style stays.
            this.xAxis?.labels(AALabels().style(AAStyle().color(fontTitleColor.toArgb().toHexColor()).fontSize(8)))
        }
    }

    /**
     * 解析 -> 分数段分布图（联考）
     */
    fun parseScoreDistUnion(result: ScoreDistBean, isDisplayAreaAvg: Boolean): AAOptions? {
        // Unlike parseScoreDist, isSuccess is not checked; only null or empty data returns null.
        val data = result.data
        if (data.isNullOrEmpty()) {
            return null
        }
        val categories = arrayListOf<String>()
        val schoolSource = arrayListOf<AADataElement>()
        val areaSource = arrayListOf<AADataElement>()

        // The three lists are filled in lockstep, so index i of categories, schoolSource and
        // areaSource all refer to the same segment. A missing segment becomes "-" as a category
        // but "" as the point name.
        data.filterNotNull().forEach {
            val color = if (it.isGradeAverage == 1) {
                accent3.toArgb().toHexColor()
            } else {
                accent1.toArgb().toHexColor()
            }
            categories.add(it.segment ?: "-")
            schoolSource.add(
                AADataElement().y(it.proportion ?: 0.0).color(color).name(it.segment ?: "")
            )
            // unionProportion is passed through unchanged, without a 0 fallback, unlike the school
            // proportion.
            areaSource.add(
                AADataElement().y(it.unionProportion)
            )
        }

        val series = arrayListOf<AASeriesElement>()
        series.add(
            AASeriesElement().type(AAChartType.Column)
                .color(accent1.toArgb().toHexColor())
                .name("学校").data(schoolSource.toTypedArray<Any>())
        )
        // areaSource is empty only when every entry in data was null, so in practice the
        // isDisplayAreaAvg flag decides whether the overall line appears.
        if (areaSource.isNotEmpty() && isDisplayAreaAvg) {
            series.add(
                AASeriesElement().type(AAChartType.Line)
                    .color(accent3.toArgb().toHexColor())
                    .name("整体").data(areaSource.toTypedArray<Any>())
                    .lineStyle(accent3)
            )
        }

        // No yAxisMax is set here, so the axis top follows the data instead of being fixed at 100.
        val chartModel = AAChartModel()
            .yAxisTitle("")
            .yAxisMin(0)
            .dataLabelsStyle(AAStyle().fontSize(8))
            .dataLabelsEnabled(true)
            .series(series.toTypedArray<Any>())
            .categories(categories.toTypedArray())
            .horizontalScrollable(categories.size)

        return chartModel.aa_toAAOptions()
    }

    /**
     * 解析 -> 科目成绩总况
     */
    fun parseSubjectScoreGeneral(
        result: SubjectScoreGeneralBean,
        isDisplayRank: Boolean, isUnion: Boolean, isDisplayAreaAvg: Boolean
    ): TableEntityV2? {
        // Both an unsuccessful response and null or empty data return null, so a table is built
        // only from at least one record.
        if (!result.isSuccess) {
            return null
        }

        val data = result.data
        if (data.isNullOrEmpty()) {
            return null
        }

        // Every later step reads this null-free list; the non-union header alone goes back to
        // data.
        val dataNotNull = data.filterNotNull()
        // -1 marks a missing union value. Each overall column is shown only if some subject has a
        // value and the area average is to be displayed.
        val isHasRankData =
            isDisplayRank && dataNotNull.any { it.rankUnion != -1 }
        // Example: subjects with avgSchoolScoreOriUnion values -1.0, 72.5 and -1.0 make the flag
        // true when isDisplayAreaAvg is set, so the column appears and each row, including the
        // -1.0 ones, fills it.
        val isHasAvgUnionData =
            dataNotNull.any { it.avgSchoolScoreOriUnion != -1.0 } && isDisplayAreaAvg
        val isHasHighUnionData =
            dataNotNull.any { it.highSchoolScoreOriUnion != -1.0 } && isDisplayAreaAvg
        val isHasLowUnionData =
            dataNotNull.any { it.lowSchoolScoreOriUnion != -1.0 } && isDisplayAreaAvg
        // Written only while the union header is built and read while the union rows are built, so
        // the header must be created before the rows.
        val ratioMap = mutableMapOf<String, Boolean>() //  比率数据映射(ratioName，是否全区数据不为空)

        // 配置表格样式（自适应）
        val itemWidthList = arrayListOf<Float>()
        // Filled by the layout loop with one entry per header cell, so the two lists always have
        // the header's length.
        val spaceList = arrayListOf<Dp>()
        // Row 0 is the header; each later row is one subject.
        val dataSourceList = arrayListOf<RowCells>()

        // 生成表头
        val headerRow = if (isUnion) {
            // Union header order: blank label cell, school average, optional rank, optional
            // overall average, school high, optional overall high, school low, optional overall
            // low, then each ratio's school column and, when available, its overall column.
            RowCells.fastRow {
                rowBackground = whiteF5
                add("")
                add("平均分\n（学校）")
                if (isHasRankData) add("排名")
                if (isHasAvgUnionData) add("平均分\n（整体）")
                add("最高分\n（学校）")
                if (isHasHighUnionData) add("最高分\n（整体）")
                add("最低分\n（学校）")
                if (isHasLowUnionData) add("最低分\n（整体）")
                // Ratios are gathered across every subject and grouped by name; groupBy keeps
                // first-seen order, so a ratio name that only a later subject has still gets its
                // own column pair.
                val gradeRatios = dataNotNull.flatMap { it.ratioList ?: listOf() }.filterNotNull()
                gradeRatios.groupBy { it.ratioName ?: "" }.forEach { (ratioName, gradeRatioList) ->
                    add("$ratioName\n（学校）")
                    // A missing proportionSchoolUnion counts as -1.0. Example: two subjects with
                    // proportionSchoolUnion -1.0 and 45.0 for the same ratio name give false, so
                    // the overall column is added and the map stores true.
                    val isUnionDataNullOrEmpty =
                        !gradeRatioList.any { (it.proportionSchoolUnion ?: -1.0) != -1.0 }
                    if (!isUnionDataNullOrEmpty) {
                        add("$ratioName\n（整体）")
                    } // 全区数据不为空
                    ratioMap[ratioName] = !isUnionDataNullOrEmpty
                }
            }
        } else {
            // The non-union header takes ratio names from the first record only, while each row
            // adds one cell per ratio of its own record, so columns line up only when every
            // subject lists the same ratios in the same order.
            RowCells.fastRow {
                rowBackground = whiteF5
                add("")
                add("平均分"); add("最高分"); add("最低分")
                data.filterNotNull()
                    .firstOrNull()?.ratioList?.filterNotNull()?.forEach { gradeRatio ->
                        add(gradeRatio.ratioName ?: "-")
                    }
            }
        }

        // 构建表格布局
        for (i in headerRow.cells.indices) {
            // Union: the label column gets weight 1 and 58dp, every other column weight 4 and
            // 90dp. Non-union: the first four columns (label, average, high, low) get 1 and 58dp,
            // and ratio columns 4 and 90dp; with two ratios the weights are [1, 1, 1, 1, 4, 4].
            if (isUnion) {
                if (i == 0) {
                    itemWidthList.add(1f)
                    spaceList.add(58f.dp)
                } else {
                    itemWidthList.add(4f)
                    spaceList.add(90f.dp)
                }
            } else {
                if (i <= 3) {
                    itemWidthList.add(1f)
                    spaceList.add(58f.dp)
                } else {
                    itemWidthList.add(4f)
                    spaceList.add(90f.dp)
                }
            }
        }

        // Added after the layout loop, which only reads headerRow.cells, so the order of these two
        // steps does not change the result.
        dataSourceList.add(headerRow)

        // 数据映射
        dataNotNull.forEach { gradeAverage ->
            dataSourceList.add(
                RowCells.fastRow {
                    // Each conditional add below checks the same flag as the matching header cell,
                    // so every value lands under its heading; a row adds the cell even when its
                    // own value is -1 or null.
                    if (isUnion) {
                        add(gradeAverage.subjectName)
                        // The raw average avgSchoolScoreOri is preferred and avgSchoolScore is
                        // used only when it is null.
                        add(
                            gradeAverage.avgSchoolScoreOri?.scaleNumber()
                                ?: gradeAverage.avgSchoolScore?.scaleNumber()
                        )
                        if (isHasRankData) add(gradeAverage.rankUnion?.rank())
                        if (isHasAvgUnionData) add(
                            gradeAverage.avgSchoolScoreOriUnion?.scaleNumber()
                        )
                        add(
                            gradeAverage.highSchoolScoreOri?.scaleNumber()
                        )
                        if (isHasHighUnionData) add(
                            gradeAverage.highSchoolScoreOriUnion?.scaleNumber()
                        )
                        add(
                            gradeAverage.lowSchoolScoreOri?.scaleNumber()
                        )
                        if (isHasLowUnionData) add(
                            gradeAverage.lowSchoolScoreOriUnion?.scaleNumber()
                        )
                        // Per ratio the school percentage always comes first, followed by the
                        // overall percentage only when ratioMap recorded that this ratio name has
                        // overall data, matching the header's column pairs.
                        gradeAverage.ratioList?.filterNotNull()?.forEach { gradeRatio ->
                            add(
                                gradeRatio.proportionSchool?.percent()
                            )
                            if (ratioMap[gradeRatio.ratioName] == true) {
                                add(
                                    gradeRatio.proportionSchoolUnion?.percent()
                                )
                            }
                        }
                    } else {
                        add(gradeAverage.subjectName)
                        // Only the average is formatted with scaleNumber(2); the high and low
                        // columns use scaleNumber's default.
                        add(
                            gradeAverage.avgSchoolScoreOri?.scaleNumber(2)
                                ?: gradeAverage.avgSchoolScore?.scaleNumber(2)
                        )
                        add(
                            gradeAverage.highSchoolScoreOri?.scaleNumber()
                        )
                        add(
                            gradeAverage.lowSchoolScoreOri?.scaleNumber()
                        )
                        gradeAverage.ratioList?.filterNotNull()?.forEach { gradeRatio ->
                            add(gradeRatio.proportionSchool?.percent())
                        }
                    }
                })
        }

        // Both weights and fixed widths are handed to the table, one per header cell.
        return TableEntityV2(dataSourceList, TableConfig(itemWidthList, spaceList))
    }

    /**
     * 解析 -> 班级平均分
     */
    fun parseClassSituAvgPlot(
        result: ClassSituAvgBean,
        schoolInfo: ReportTopInfoBean?,
        isUnion: Boolean, isDisplayAreaAvg: Boolean
    ): AAOptions? {
        // Only an unsuccessful response returns null; a missing data list leaves empty sources and
        // an empty chart.
        if (!result.isSuccess) {
            return null
        }

        // 学校平均分
        val schoolAvgScore =
            result.data?.filterNotNull()?.firstOrNull { it.classNum == "学校" }?.avgScore?.toFloat()
                ?: schoolInfo?.data?.averageScore?.toFloat() ?: 0f

        // Class records with both summary rows removed; used only by the union branch.
        val classSource = result.data?.filterNotNull()
            ?.filter { it.classNum != "学校" && it.classNum != "整体" } ?: listOf()
        // The union branch reads the avgScore of these two summary records to draw flat lines;
        // either may be null, and its line then falls back to 0.0.
        val classAvgSchool =
            result.data?.filterNotNull()?.firstOrNull { it.classNum == "学校" } // 联考状态下 学校平均分
        val classAvgUnion =
            result.data?.filterNotNull()?.firstOrNull { it.classNum == "整体" } // 联考状态下 整体平均分
        // 班级均分（柱状图）
        val classDataSource = arrayListOf<AADataElement>()
        // 整体均分（折线）
        val unionDataSource = arrayListOf<AADataElement>()
        // 联考下班级均分（柱状图）
        val columnLineSource = arrayListOf<AADataElement>()
        // 学校均分（折线）
        val averageLineSource = arrayListOf<AADataElement>()

        // 全局、学校统计折线图横坐标相同
        val categories = arrayListOf<String>()

        // Union: each class adds one column point plus one copy of the school and overall
        // averages, so both lines stay flat across all categories. Example: three classes and a
        // school average of 80 give the school line [80, 80, 80].
        if (isUnion) {
            categories.addAll(classSource.map { it.classNum ?: "" })
            classSource.forEach {
                columnLineSource.add(AADataElement().y(it.avgScore))
                averageLineSource.add(AADataElement().y(classAvgSchool?.avgScore ?: 0.0))
                unionDataSource.add(AADataElement().y(classAvgUnion?.avgScore ?: 0.0))
            }
        } else {
            // Only the "学校" record is removed here, so every other record, including one named
            // "整体", becomes a class column; each gets a matching point on the flat school line
            // built from schoolAvgScore.
            result.data?.filterNotNull()?.filter { it.classNum != "学校" }?.forEach {
                classDataSource.add(
                    AADataElement().y(it.avgScore?.toFloat() ?: 0f).dataLabels(
                        AADataLabels().style(
                            AAStyle().color(fontDescColor.toArgb().toHexColor()).fontSize(8)
                        )
                    )
                )
                averageLineSource.add(
                    AADataElement()
                        .y(schoolAvgScore).marker(AAMarker().radius(2f)).dataLabels(
                            AADataLabels().style(
                                AAStyle().color(fontDescColor.toArgb().toHexColor()).fontSize(8)
                            )
                        )
                )
                // Categories are added inside the same loop as the points, keeping labels and
                // columns aligned.
                categories.add(it.classNum ?: "")
            }
        }

        val series = arrayListOf<AASeriesElement>()
        if (isUnion) {
            series.add(
                AASeriesElement().type(AAChartType.Column).data(columnLineSource.toTypedArray<Any>())
                    .color(Color(0xFF3F87F4).toArgb().toHexColor())
                    .name("班级")
                    .dataLabels(AADataLabels().style(AAStyle().fontSize(8)))
            )
            series.add(
                AASeriesElement().type(AAChartType.Line).data(averageLineSource.toTypedArray<Any>())
                    .color(Color(0xFFF4BF0D).toArgb().toHexColor())
                    .name("学校")
                    .lineStyle(Color(0xFFF4BF0D))
            )
            // A missing overall record or avgScore counts as -1.0, so the overall line is added
            // only for a real overall average and only when the caller asks to display it.
            if ((classAvgUnion?.avgScore ?: -1.0) != -1.0 && isDisplayAreaAvg) {
                series.add(
                    AASeriesElement().type(AAChartType.Line).data(unionDataSource.toTypedArray<Any>())
                        .color(Color(0xFFF6662F).toArgb().toHexColor())
                        .name("整体")
                        .lineStyle(Color(0xFFF6662F))
                )
            }
        } else {
            // 班级均分
            series.add(
                AASeriesElement().data(classDataSource.toTypedArray<Any>())
                    .type(AAChartType.Column).color(themeColor.toArgb().toHexColor())
                    .name("班级均分")
            )
            // 学校均分
            series.add(
                AASeriesElement().data(averageLineSource.toTypedArray<Any>())
                    .type(AAChartType.Line).color(accent3.toArgb().toHexColor())
                    .name("学校均分").marker(
                        AAMarker().radius(3).fillColor(Color.White.toArgb().toHexColor())
                            .lineColor(accent3.toArgb().toHexColor()).lineWidth(1)
                    ).lineWidth(2)
            )
        }

        // No fixed y range is set, so the axis scales to the averages.
        val chartModel = AAChartModel()
            .series(series.toTypedArray<Any>())
            .yAxisTitle("")
            .legendEnabled(true)
            .dataLabelsEnabled(true)
            .categories(categories.toTypedArray())
            .horizontalScrollable(categories.size)

        return chartModel.aa_toAAOptions()
    }

    /**
     * 解析 -> 班级平均分
     */
    fun parseClassAvgDistTable(
        result: ClassSituAvgBean,
        isDisplayRank: Boolean, isDesc: Boolean,
        isUnion: Boolean, isDisplayAreaAvg: Boolean
    ): TableEntityV2? {
        // Returns null for an unsuccessful response or for null or empty data.
        if (!result.isSuccess) {
            return null
        }

        val data = result.data
        if (data.isNullOrEmpty()) {
            return null
        }

        // Both rank flags scan this list, which still includes the summary rows, so a valid rank
        // on a summary row alone is enough to show the column.
        val dataNotNull = data.filterNotNull()
        val isHasRankData =
            isDisplayRank && dataNotNull.any { it.rank != -1 } // 校内排名存在有效值（-1为无效值）
        val isHasRankUnionData =
            isDisplayRank && dataNotNull.any { it.rankUnion != -1 } // 整体排名存在有效值（-1为无效值）
        val itemWidthList = arrayListOf<Float>()
        val spaceList = arrayListOf<Dp>()
        val dataSourceList = arrayListOf<RowCells>()

        // 添加表头
        dataSourceList.add(RowCells.fastRow {
            // The 平均分 header cell carries cellData "sort" and an icon chosen from isDesc; the same
            // isDesc value decides the row order below, so the icon always matches the ordering
            // shown.
            rowBackground = whiteF5
            // Union header: class, teacher, count, sortable average, optional school rank,
            // optional overall rank, high, low, median, school over-average rate and deviation,
            // and both overall columns only when isDisplayAreaAvg is set.
            if (isUnion) {
                add("班级")
                add("班主任")
                add("统计人数")
                add(
                    "平均分", icon = if (isDesc) R.drawable.ic_sort_table_desc
                    else R.drawable.ic_sort_table_asc, cellData = "sort"
                )
                if (isHasRankData) add("校排名")
                if (isHasRankUnionData) add("整体排名")
                add("最高分")
                add("最低分")
                add("中位数")
                add("超均率\n（校）")
                add("离均差\n（校）")
                if (isDisplayAreaAvg) add("超均率\n（整体）")
                if (isDisplayAreaAvg) add("离均差\n（整体）")
            } else {
                // Non-union places the optional rank column first, and its rows add the rank first
                // too.
                if (isHasRankData) add("排名")
                add("班级")
                add("班主任")
                add("统计人数")
                add(
                    "平均分", icon = if (isDesc) R.drawable.ic_sort_table_desc
                    else R.drawable.ic_sort_table_asc, cellData = "sort"
                )
                add("最高分")
                add("最低分")
                add("中位数")
                add("超均率")
                add("离均差")
            }
        })

        // Union: the first column gets weight 1.5 and 100dp, the rest 1 and 110dp. Non-union: the
        // first column (the rank column when shown, otherwise the class column) gets 0.5 and 58dp,
        // the rest 1 and 68dp.
        for (i in dataSourceList[0].cells.indices) {
            if (isUnion) {
                when (i) {
                    0 -> {
                        itemWidthList.add(1.5f)
                        spaceList.add(100f.dp)
                    }

                    else -> {
                        itemWidthList.add(1f)
                        spaceList.add(110f.dp)
                    }
                }
            } else {
                when (i) {
                    0 -> {
                        itemWidthList.add(0.5f)
                        spaceList.add(58f.dp)
                    }

                    else -> {
                        itemWidthList.add(1f)
                        spaceList.add(68f.dp)
                    }
                }
            }
        }

        // 汇总行排在最后，其余按平均分排序
        val sortedData = if (isUnion) {
            // A false key sorts before true, so the summary rows go last and are ordered among
            // themselves by avgScore as well. Example with isDesc: classes at 85 and 90 and the
            // school row at 88 come out as 90, 85, school. A null avgScore sorts first when
            // ascending and last when descending.
            if (isDesc) {
                dataNotNull.sortedWith(
                    compareBy<ClassSituAvgData> { it.classNum == "学校" || it.classNum == "整体" }
                        .thenByDescending { it.avgScore }
                )
            } else {
                dataNotNull.sortedWith(
                    compareBy<ClassSituAvgData> { it.classNum == "学校" || it.classNum == "整体" }
                        .thenBy { it.avgScore }
                )
            }
        } else {
            if (isDesc) {
                dataNotNull.sortedWith(
                    compareBy<ClassSituAvgData> { it.classNum == "学校" }
                        .thenByDescending { it.avgScore }
                )
            } else {
                dataNotNull.sortedWith(
                    compareBy<ClassSituAvgData> { it.classNum == "学校" }
                        .thenBy { it.avgScore }
                )
            }
        }

        // Rows follow sortedData, so the data row order depends on isDesc while the header stays
        // row 0.
        sortedData.forEach { classAverage ->
            dataSourceList.add(
                RowCells.fastRow {
                    // Each cell mirrors the header's conditional order, using the same rank and
                    // isDisplayAreaAvg checks.
                    if (isUnion) {
                        add(classAverage.classNum)
                        add(classAverage.teacherName)
                        // statTotal is passed unchanged here, while the non-union branch converts
                        // it through toInt(), dropping any fractional part.
                        add(
                            classAverage.statTotal
                        )
                        add(
                            classAverage.avgScore?.scaleNumber()
                        )
                        if (isHasRankData) add(
                            classAverage.rank?.rank()
                        )
                        if (isHasRankUnionData) add(
                            classAverage.rankUnion?.rank()
                        )
                        add(
                            classAverage.highScore?.scaleNumber()
                        )
                        add(
                            classAverage.lowScore?.scaleNumber()
                        )
                        add(
                            classAverage.median?.scaleNumber()
                        )
                        // The union branch formats the rate with percent(); the non-union branch
                        // appends "%" to scaleNumber output.
                        add(
                            classAverage.overAverageRate?.percent()
                        )
                        add(
                            classAverage.deviationFromMean?.scaleNumber()
                        )
                        if (isDisplayAreaAvg) {
                            add(
                                classAverage.overAverageRateUnion?.percent()
                            )
                        }
                        if (isDisplayAreaAvg) {
                            add(
                                classAverage.deviationFromMeanUnion?.scaleNumber()
                            )
                        }
                    } else {
                        // Matches the non-union header, where the rank column comes before the
                        // class column.
                        if (isHasRankData) add(classAverage.rank?.rank())
                        add(classAverage.classNum)
                        add(classAverage.teacherName)
                        add(classAverage.statTotal?.toInt()?.toString())
                        add(classAverage.avgScore?.scaleNumber())
                        add(classAverage.highScore?.scaleNumber())
                        add(classAverage.lowScore?.scaleNumber())
                        add(classAverage.median?.scaleNumber())
                        add(
                            classAverage.overAverageRate?.scaleNumber()?.let { "$it%" }
                        )
                        add(classAverage.deviationFromMean?.scaleNumber())
                    }
                })
        }

        // Only the column weights go into TableConfig here.
        return TableEntityV2(dataSourceList.toList(), TableConfig(itemWidthList))
    }

    /**
     * 解析 -> 上线情况各班占比（图表）
     */
    fun parseSchoolOnlineSituPlot(
        result: OnlineSituBean, onlineID: Int, isUnion: Boolean, isDisplayAreaAvg: Boolean
    ): AAOptions? {
        // Returns null for an unsuccessful response or for null or empty data.
        if (!result.isSuccess) {
            return null
        }

        val data = result.data
        if (data.isNullOrEmpty()) {
            return null
        }

        val columnLineSource = arrayListOf<AADataElement>() // 联考下班级占比（柱状图）
        val classProportionSource = arrayListOf<AADataElement>() // 班级占比（柱状图）
        val averageLineSource = arrayListOf<AADataElement>() // 学校占比（折线）
        val unionLineSource = arrayListOf<AADataElement>() // 整体占比（折线）
        val categories = arrayListOf<String>() // 全局、学校统计折线图横坐标相同

        // Class records with both summary rows removed; used only by the union branch.
        val classList = data.filterNotNull().filter { it.classNum != "学校" && it.classNum != "整体" }
        // schoolAvg feeds the non-union school line and schoolList the union one; both pick the
        // "学校" record's online entry whose onlineId equals onlineID.
        val schoolAvg =
            data.filterNotNull().firstOrNull { it.classNum == "学校" }?.onlineList?.filterNotNull()
                ?.firstOrNull { it.onlineId == onlineID }
        val schoolList =
            data.filterNotNull().firstOrNull { it.classNum == "学校" }?.onlineList?.filterNotNull()
                ?.firstOrNull { it.onlineId == onlineID }
        // Null when there is no "整体" record or it has no entry for onlineID.
        val unionList =
            data.filterNotNull().firstOrNull { it.classNum == "整体" }?.onlineList?.filterNotNull()
                ?.firstOrNull { it.onlineId == onlineID }

        // Union: one column per class taken from its own entry for onlineID, plus one repeated
        // point for the flat school line and, when an overall entry exists, one for the flat
        // overall line.
        if (isUnion) {
            classList.forEach { classSitu ->
                val online =
                    classSitu.onlineList?.filterNotNull()?.firstOrNull { it.onlineId == onlineID }

                // A class with no entry for onlineID, or a null percentage, plots as 0.
                columnLineSource.add(AADataElement().y(online?.percentage ?: 0.0))
                averageLineSource.add(AADataElement().y(schoolList?.percentage ?: 0.0))
                // unionLineSource therefore ends up either empty or holding one point per class.
                unionList?.let { unionLineSource.add(AADataElement().y(it.percentage ?: 0.0)) }

                categories.add(classSitu.classNum ?: "-")
            }
        } else {
            // Only the "学校" record is dropped, so an "整体" record, if present, becomes a class
            // column here.
            data.filterNotNull().filter { it.classNum != "学校" }.forEach {
                // 班级占比
                val online =
                    it.onlineList?.filterNotNull()?.firstOrNull { it.onlineId == onlineID }
                classProportionSource.add(
                    AADataElement().y(online?.percentage?.toFloat() ?: 0f).dataLabels(
                        AADataLabels().style(
                            AAStyle().color(fontDescColor.toArgb().toHexColor()).fontSize(8)
                        ) // 设置数据标签字体大小
                    )
                )
                // 学校占比
                averageLineSource.add(
                    AADataElement().y(schoolAvg?.percentage?.toFloat() ?: 0f).marker(AAMarker().radius(2f)).dataLabels(
                        AADataLabels().style(
                            AAStyle().color(fontDescColor.toArgb().toHexColor()).fontSize(8)
                        )
                    )
                )
                categories.add(it.classNum ?: "")
            }
        }

        // Series order decides drawing and legend order: columns first, then the school line, then
        // the optional overall line.
        val series = arrayListOf<AASeriesElement>()
        if (isUnion) {
            series.add(
                AASeriesElement().type(AAChartType.Column).data(columnLineSource.toTypedArray<Any>())
                    .name("班级").color(Color(0xFF489DFC).toArgb().toHexColor())
                    .name("班级").dataLabels(AADataLabels().style(AAStyle().fontSize(8)))
            )
            series.add(
                AASeriesElement().type(AAChartType.Line).data(averageLineSource.toTypedArray<Any>())
                    .color(Color(0xFFF4BF0D).toArgb().toHexColor())
                    .name("学校").lineStyle(Color(0xFFF4BF0D))
            )
            // The overall line appears only when an overall entry for onlineID was found and
            // isDisplayAreaAvg is set.
            if (unionLineSource.isNotEmpty() && isDisplayAreaAvg) {
                series.add(
                    AASeriesElement().type(AAChartType.Line).data(unionLineSource.toTypedArray<Any>())
                        .color(Color(0xFFF6662F).toArgb().toHexColor())
                        .name("整体").lineStyle(Color(0xFFF6662F))
                )
            }
        } else {
            series.add(
                AASeriesElement().data(classProportionSource.toTypedArray<Any>())
                    .type(AAChartType.Column).color(themeColor.toArgb().toHexColor())
                    .name("班级占比")
            )
            series.add(
                AASeriesElement().data(averageLineSource.toTypedArray<Any>())
                    .type(AAChartType.Line).color(accent3.toArgb().toHexColor())
                    .name("学校占比").marker(
                        AAMarker().radius(3).fillColor(Color.White.toArgb().toHexColor())
                            .lineColor(accent3.toArgb().toHexColor()).lineWidth(1)
                    ).lineWidth(2)
            )
        }

        // The y axis top is fixed at 100 while its minimum is left unset.
        val chartModel = AAChartModel()
            .series(series.toTypedArray<Any>())
            .yAxisTitle("")
            .legendEnabled(true)
            .dataLabelsEnabled(true)
            .categories(categories.toTypedArray())
            .yAxisMax(100f).horizontalScrollable(categories.size)

        return chartModel.aa_toAAOptions()
    }

    /**
     * 解析 -> 线上考情各班占比情况（数据清单）
     */
    fun parseOnlineSituTable(
        result: OnlineSituBean, subjectID: Int,
        isDisplayRank: Boolean, isUnion: Boolean
    ): TableEntityV2? {
        // isSuccess is not checked; only null or empty data returns null.
        val data = result.data
        if (data.isNullOrEmpty()) {
            return null
        }
        val dataNotNull = data.filterNotNull()
        val isHasRankData =
            isDisplayRank && dataNotNull.flatMap { it.onlineList ?: listOf() }.filterNotNull()
                .any { it.rankUnion != -1 } // 排名存在有效值（-1为无效值）
        val dataSourceList = arrayListOf<RowCells>()
        val itemWidthList = arrayListOf<Float>()
        val spaceList = arrayListOf<Dp>()

        // 添加表头
        dataSourceList.add(RowCells.fastRow {
            // Header: class, teacher and count, then one column per online entry of the first
            // record, each followed by a school rank column when both isUnion and isHasRankData
            // hold.
            rowBackground = whiteF5
            add("班级"); add("班主任"); add("统计人数")
            result.data?.filterNotNull()?.firstOrNull()?.onlineList?.filterNotNull()
                ?.forEach { onlineSitu ->
                    add(onlineSitu.onlineName)
                    if (isUnion && isHasRankData) add("占比排名\n（学校）")
                }
        })

        // Every column gets the same weight 1 and width 90dp.
        for (i in dataSourceList[0].cells.indices) {
            itemWidthList.add(1f)
            spaceList.add(90f.dp)
        }

        // 汇总行排在最后
        data.filterNotNull().sortedBy {
            // sortedBy is stable, so classes keep their input order and only the summary rows move
            // to the end: both "学校" and "整体" in union mode, only "学校" otherwise.
            if (isUnion) it.classNum == "学校" || it.classNum == "整体" else it.classNum == "学校"
        }.forEach { onlineSitu ->
            dataSourceList.add(RowCells.fastRow {
                add(onlineSitu.classNum)
                add(onlineSitu.teacherName)
                add(onlineSitu.statTotal)
                // One cell per online entry, with the same rank condition as the header; columns
                // line up only when every record lists its online entries in the first record's
                // order.
                onlineSitu.onlineList?.filterNotNull()?.forEach { subject ->
                    add(subject.number)
                    if (isUnion && isHasRankData) add(
                        subject.rankUnion?.rank()
                    )
                }
                // Only data rows carry subjectID and the row's classNum; the header row has
                // neither set.
                rowIntData = subjectID
                rowStringData = onlineSitu.classNum
            })
        }
        return TableEntityV2(dataSourceList, TableConfig(itemWidthList, spaceList))
    }

    /**
     * 解析 -> 学生层次分布情况‘学校（图表）
     */
    fun parseStuLevelDistSchoolChart(
        result: StuLevelDistBean, ratioID: Int, isUnion: Boolean, isDisplayAreaAvg: Boolean
    ): AAOptions? {
        // Only an unsuccessful response returns null; missing data yields empty sources and an
        // empty chart.
        if (!result.isSuccess) {
            return null
        }

        val columnLineSource = arrayListOf<AADataElement>() // 联考下班级占比（柱状图）
        val classProportionSource = arrayListOf<AADataElement>() // 班级占比（柱状图）
        val averageLineSource = arrayListOf<AADataElement>() // 学校占比（折线）
        val unionLineSource = arrayListOf<AADataElement>() // 整体占比（折线）
        val categories = arrayListOf<String>() // 全局、学校统计折线图横坐标相同

        // 除去学校、整体后的班级数据
        val globalList =
            result.data?.filterNotNull()?.filter { it.classNum != "学校" && it.classNum != "整体" }
                ?: listOf()
        // schoolRatio feeds the non-union school line and schoolList the union one; both pick the
        // "学校" record's ratio whose ratioId equals ratioID.
        val schoolRatio =
            result.data?.filterNotNull()?.firstOrNull { it.classNum == "学校" }?.ratioList
                ?.filterNotNull()?.firstOrNull { it.ratioId == ratioID }
        val schoolList =
            result.data?.filterNotNull()?.firstOrNull { it.classNum == "学校" }?.ratioList
                ?.filterNotNull()?.firstOrNull { it.ratioId == ratioID }
        val unionList =
            result.data?.filterNotNull()?.firstOrNull { it.classNum == "整体" }?.ratioList
                ?.filterNotNull()?.firstOrNull { it.ratioId == ratioID }

        // Union: one column per class from its own ratio, with the school and overall values
        // repeated so both lines stay flat across the categories.
        if (isUnion) { // 联考
            globalList.forEach { classSitu ->
                val ratio =
                    classSitu.ratioList?.filterNotNull()?.firstOrNull { it.ratioId == ratioID }
                columnLineSource.add(AADataElement().y(ratio?.proportionClass ?: 0.0))
                averageLineSource.add(AADataElement().y(schoolList?.proportionClass ?: 0.0))
                // Unlike the online chart, this list is always filled in union mode, using 0.0
                // when no overall ratio exists; whether it is drawn is decided by the -1 check
                // further down.
                unionLineSource.add(AADataElement().y(unionList?.proportionClass ?: 0.0))
                categories.add(classSitu.classNum ?: "-")
            }
        } else {
            // Only the "学校" record is excluded, so any other record, including one named "整体",
            // becomes a class column.
            result.data?.filterNotNull()?.filter { it.classNum != "学校" }?.forEach {
                val ratio =
                    it.ratioList?.filterNotNull()?.firstOrNull { it.ratioId == ratioID }
                classProportionSource.add(
                    AADataElement().y(ratio?.proportionClass?.toFloat() ?: 0f).dataLabels(
                        AADataLabels().style(
                            AAStyle().color(fontDescColor.toArgb().toHexColor()).fontSize(8)
                        ) // 设置数据标签字体大小
                    )
                )
                averageLineSource.add(
                    AADataElement().y(schoolRatio?.proportionClass?.toFloat() ?: 0f).marker(
                        AAMarker().radius(2f)
                    ).dataLabels(
                        AADataLabels().style(
                            AAStyle().color(fontDescColor.toArgb().toHexColor()).fontSize(8)
                        )
                    )
                )
                categories.add(it.classNum ?: "")
            }
        }

        val series = arrayListOf<AASeriesElement>()
        if (isUnion) {
            // 班级占比
            series.add(
                AASeriesElement().type(AAChartType.Column).data(columnLineSource.toTypedArray<Any>())
                    .color(Color(0xFF489DFC).toArgb().toHexColor())
                    .name("班级").dataLabels(AADataLabels().style(AAStyle().fontSize(8)))
            )
            series.add(
                AASeriesElement().type(AAChartType.Line).data(averageLineSource.toTypedArray<Any>())
                    .color(Color(0xFFF4BF0D).toArgb().toHexColor())
                    .name("学校").lineStyle(Color(0xFFF4BF0D))
            )
            if ((unionList?.proportionClass ?: -1.0) != -1.0 && isDisplayAreaAvg) {// 整体占比有效且显示整体时添加整体折线
                series.add(
                    AASeriesElement().type(AAChartType.Line).data(unionLineSource.toTypedArray<Any>())
                        .color(Color(0xFFF6662F).toArgb().toHexColor())
                        .name("整体").lineStyle(Color(0xFFF6662F))
                )
            }
        } else {
            series.add(
                AASeriesElement().data(classProportionSource.toTypedArray<Any>())
                    .type(AAChartType.Column).color(themeColor.toArgb().toHexColor())
                    .name("班级占比")
            )
            series.add(
                AASeriesElement().data(averageLineSource.toTypedArray<Any>())
                    .type(AAChartType.Line).color(accent3.toArgb().toHexColor())
                    .name("学校占比").marker(
                        AAMarker().radius(3).fillColor(Color.White.toArgb().toHexColor())
                            .lineColor(accent3.toArgb().toHexColor()).lineWidth(1)
                    ).lineWidth(2)
            )
        }

        // The y axis is pinned to 0..100.
        val chartModel = AAChartModel()
            .series(series.toTypedArray<Any>())
            .yAxisTitle("")
            .legendEnabled(true)
            .dataLabelsEnabled(true)
            .categories(categories.toTypedArray())
            .yAxisMax(100f).yAxisMin(0f)
            .horizontalScrollable(categories.size)

        return chartModel.aa_toAAOptions()
    }

    /**
     * 解析 -> 学生层次分布情况‘学校（数据清单）
     */
    fun parseStuLevelDistSchoolTable(
        result: StuLevelDistBean, subjectID: Int,
        isDisplayRank: Boolean, isUnion: Boolean
    ): TableEntityV2? {
        // isSuccess is not checked; only null or empty data returns null.
        val data = result.data
        if (data.isNullOrEmpty()) {
            return null
        }
        val dataNotNull = data.filterNotNull()
        // Rank validity is checked over the ratios of every record, summary rows included.
        val isHasRankData =
            isDisplayRank && dataNotNull.flatMap { it.ratioList ?: listOf() }.filterNotNull()
                .any { it.rankUnion != -1 }

        val dataSourceList = arrayListOf<RowCells>()
        val itemWidthList = arrayListOf<Float>()
        val spaceList = arrayListOf<Dp>()

        // 添加表头
        dataSourceList.add(RowCells.fastRow {
            // Header: class, teacher, count, then the first record's ratio names, each followed by
            // a school rank column when isUnion and isHasRankData both hold.
            rowBackground = whiteF5
            add("班级"); add("班主任"); add("统计人数")
            result.data?.filterNotNull()?.firstOrNull()?.ratioList
                ?.filterNotNull()?.forEach { ratioName ->
                    add(ratioName.ratioName)
                    if (isUnion && isHasRankData) add("占比排名\n（学校）")
                }
        })

        for (i in dataSourceList[0].cells.indices) {
            // The threshold equals the header size minus n, where n is the first record's ratio
            // count, so the last n cells get weight 1.2. Example without rank columns: 6 cells and
            // 3 ratios give threshold 3 and weights [1, 1, 1, 1.2, 1.2, 1.2]. With rank columns
            // interleaved it is still the last n cells that widen.
            if (i >= dataSourceList[0].cells.indices.last - (result.data?.filterNotNull()
                    ?.firstOrNull()?.ratioList?.filterNotNull()?.size ?: 0) + 1) {
                itemWidthList.add(1.2f)
                spaceList.add(90f.dp)
            } else {
                itemWidthList.add(1f)
                spaceList.add(90f.dp)
            } // 班级、主任、统计人数列宽度为1f
        }

        // 汇总行排在最后
        data.filterNotNull().sortedBy {
            // Stable sort: classes keep input order and the summary rows move to the end.
            if (isUnion) it.classNum == "学校" || it.classNum == "整体" else it.classNum == "学校"
        }.forEach { source ->
            dataSourceList.add(RowCells.fastRow {
                // Each data row carries subjectID and its classNum; the header row does not.
                rowIntData = subjectID
                rowStringData = source.classNum
                add(source.classNum)
                add(source.teacherName)
                add(source.statTotal)
                // Each ratio becomes one text cell joining the count and the percentage. Example:
                // null numberClass and null proportionClass give "-人 / -".
                source.ratioList?.filterNotNull()?.forEach { ratioName ->
                    add(
                        "${ratioName.numberClass ?: "-"}人 / ${
                            ratioName.proportionClass?.scaleNumber()?.let { "$it%" } ?: "-"
                        }"
                    )
                    // Added under the same condition as the header's rank column, keeping cells
                    // aligned.
                    if (isUnion && isHasRankData) add(ratioName.rankUnion?.rank())
                }
            })
        }

        return TableEntityV2(dataSourceList, TableConfig(itemWidthList, spaceList))
    }

    /**
     * 解析 -> 科平均分均衡分析
     */
    fun parseBalanceAnalysis(
        result: BalanceAnalysisBean,
        statInfo: StatInfoBean?,
        schoolInfo: ReportTopInfoBean?,
        defClassNums: List<String>,
        defSubjectID: Int, // 0 表示全部科目
        isDisplayClassRank: Boolean
    ): TableEntityV2? {

        // Requires non-empty data and successful statInfo and schoolInfo; any other case returns
        // null.
        val data = result.data
        if (data.isNullOrEmpty() || statInfo == null || !statInfo.isSuccess || schoolInfo == null ||
            !schoolInfo.isSuccess
        ) {
            return null
        }

        // 科目高低位
        val subjectStats = mutableMapOf<Int, Triple<Int, Int, Int>>()
        // 科目名次统计
        val subjectHumps = mutableMapOf<String, Int>()

        // 初始化科目栏数据
        val subjectGeneralList = arrayListOf<BalanceAnalysisEntity>()
        // Flattens every class's subjects into one entity per class-subject pair, carrying
        // classNum ("" when null), subjectId (-1 when null) and averageScore. All classes take
        // part, not only those in defClassNums, so ranks and high/low counts are school-wide.
        data.filterNotNull().forEach { balance ->
            val generalList = balance.subjects?.filterNotNull() ?: listOf()
            subjectGeneralList.addAll(generalList.map {
                BalanceAnalysisEntity(
                    balance.classNum ?: "", null, it.subjectId ?: -1,
                    it.averageScore, it.averageScore
                )
            })
        }

        // 将科目列表平均分均衡分析数据用科目ID分组
        val subjectGeneralGroupBy = subjectGeneralList.groupBy { it.subjectID }

        // For each subject: rank the classes by average, then count how many sit at or above the
        // subject's mean. Both results are used later to colour the cells.
        subjectGeneralGroupBy.forEach { (key, value) ->
            val subjectID = key //  科目ID
            // 同一科目下的平均成绩
            val data = value.filter { it.avgScoreOri != null }
                .sortedByDescending { it.avgScoreOri }
            // 同组成绩的班级做排名（如1，2，2，4，5，5）
            var position = 1
            // Ties share a rank, and the next lower score takes its 1-based position. Example:
            // scores 90, 85, 85, 80 give ranks 1, 2, 2, 4.
            var rank = 1
            for (index in data.indices) {
                if (index > 0 && data[index].avgScoreOri!! < data[index - 1].avgScoreOri!!) {
                    rank = position
                }
                // Keys join classNum and subjectID with "_", and the row loop below looks ranks up
                // with the same pattern.
                val rankKey = "${data[index].classNum}_${data[index].subjectID}"
                subjectHumps[rankKey] = rank
                position++
                if (ClientUtil.isDebug) {
                    Log.i("NewSchoolBalance", "排名：$rankKey -> $rank")
                }
            }

            // Classes without a score were filtered out above, so the ?: 0.0 fallback never
            // applies and the sum covers only scored classes.
            val averageSum = data.fold(0.0) { acc, tscore ->
                acc + (tscore.avgScoreOri
                    ?: 0.0)
            }
            // divide(divisor, HALF_UP) keeps the scale of averageBD, which comes from the Double's
            // string form. Example: 340.0 / 4 gives 85.0, and 256.0 / 3 gives 85.3.
            val averageBD = BigDecimal(averageSum.toString())
            // When data is empty the guard below returns 0.0 without dividing, so a zero divisor
            // is never used.
            val countBD = BigDecimal.valueOf(data.size.toLong())

            // 计算平均值 正常情况
            val average =
                if (data.isEmpty()) 0.0 else averageBD.divide(
                    countBD,
                    RoundingMode.HALF_UP
                ).toDouble()

            // 计算高分数量
            val highCount = data.count { (it.avgScoreOri ?: 0.0) >= average }

            // 计算低分数量
            val lowCount = data.size - highCount

            // Stores (scored class count, count at or above the mean, the rest). Example: scores
            // 90, 85, 85, 80 have a mean of 85.0, giving (4, 3, 1).
            subjectStats[subjectID] = Triple(data.size, highCount, lowCount)
            if (ClientUtil.isDebug) {
                Log.i("NewSchoolBalance", "学科：$subjectID 均分高低位：${average} ${highCount}_${lowCount}")
            }
        }

        // 渐变色
        val subjectNumColor = Color(0xFF81BAF3) // 校内班级科目排名渐变色（高位）
        // Cells in the high zone fade from subjectNumColor and cells in the low zone fade from
        // subjectNumColor2, with alpha derived from rank.
        val subjectNumColor2 = Color(0xFFE74343) // 校内班级科目排名渐变色（低位）

        // 配置表格样式（自适应）
        val itemWidthList = arrayListOf<Float>()
        val spaceList = arrayListOf<Dp>()
        val dataSourceList = arrayListOf<RowCells>()

        // The first record's subject list fixes the header columns; rows later add cells from
        // their own subject lists, so each class is expected to list its subjects in the same
        // order.
        val subjects = data.filterNotNull().firstOrNull()?.subjects?.filterNotNull() ?: listOf()

        // 生成表头
        dataSourceList.add(RowCells.fastRow {
            rowBackground = whiteF5
            // The class label is the only fixed column; every other column is a subject.
            add("班级")
            subjects.filter {
                // A defSubjectID of 0 keeps every subject, otherwise only the matching one, and
                // each row applies the same filter.
                defSubjectID == 0 || it.subjectId == defSubjectID
            }.forEach { subject ->
                val subjectName = statInfo.data?.statSubjects?.filterNotNull()
                    ?.find { it.subjectId == subject.subjectId }?.name ?: "总分"
                // The name comes from the statInfo subject whose id matches, falling back to "总分"
                // when none matches.
                add(subjectName)
            }
        })

        // 构建表格布局
        for (i in dataSourceList[0].cells.indices) {
            // Every column, including the class column, gets weight 1 and 68dp.
            itemWidthList.add(1f)
            spaceList.add(68f.dp)
        }

        // Only classes listed in defClassNums get a row, in data order; the ranks and counts still
        // include every class.
        data.filterNotNull().filter { defClassNums.contains(it.classNum) }.forEach { balance ->
            dataSourceList.add(RowCells.fastRow {
                add(balance.classNum)
                // A class with a null subject list still gets a row holding only its class cell.
                val classRankData = balance.subjects?.filterNotNull() ?: listOf()
                // 在班级数据中取出对应的科目档次
                classRankData.filter { defSubjectID == 0 || it.subjectId == defSubjectID }
                    .forEach { rankData ->
                        // 当前科目 总数、高分区、低分区
                        val statGroup = subjectStats[rankData.subjectId]
                        // 总数
                        val total = statGroup?.first ?: 0
                        // 高等位
                        val high = statGroup?.second ?: 0
                        // 低等位
                        val low = statGroup?.third ?: 0
                        // 取出当前科目排名
                        val hump = subjectHumps["${balance.classNum}_${rankData.subjectId}"]
                        // 计算颜色
                        val cellColor = if (hump == null) {
                            // A class with no rank for this subject, for example one whose average
                            // was null, gets no tint.
                            Color.Unspecified
                        } else {
                            // High zone: alpha = 1 - (rank - 1) / high, so the top class is fully
                            // opaque. Example with high = 3: ranks 1, 2, 2 give alpha 1.0, 0.67,
                            // 0.67.
                            if (hump <= high) { // 属于高区
                                val alpha = 1 - ((hump - 1).toFloat() / high) // 颜色透度
                                if (alpha > 1) { // 颜色透度大于1报错
                                    if (ClientUtil.isDebug) {
                                        Log.e(
                                            "NewSchoolBalance",
                                            "错误：high ${hump}_${high}"
                                        )
                                    }
                                    Color.Unspecified
                                } else {
                                    subjectNumColor.copy(alpha = alpha)
                                }
                            } else {
                                // Low zone: alpha = 1 - (total - rank) / low, so the last-ranked
                                // class is fully opaque. Example with total 5, high 2, low 3:
                                // ranks 3, 4, 5 give 0.33, 0.67, 1.0.
                                val alpha = 1 - ((total - hump).toFloat() / low) // 颜色透度
                                if (alpha > 1) { // 颜色透度大于1报错
                                    if (ClientUtil.isDebug) {
                                        Log.e(
                                            "NewSchoolBalance",
                                            "错误：low ${hump}_${low}"
                                        )
                                    }
                                    Color.Unspecified
                                } else {
                                    subjectNumColor2.copy(alpha = alpha)
                                }
                            }
                        }
                        // Pairs of label and value kept on the cell as cellData: class, average,
                        // teacher, and optionally school rank.
                        val description = arrayListOf<Pair<String, String>>()
                        description.add("班级" to (balance.classNum ?: "-"))
                        description.add("均分" to (rankData.averageScore?.scaleNumber() ?: "-"))
                        // Subject id 0 labels the teacher as 班主任; any other subject labels them as
                        // 任课教师.
                        val holder = if (rankData.subjectId == 0) {
                            "班主任"
                        } else {
                            "任课教师"
                        }
                        description.add(holder to (rankData.teacherName ?: "-"))
                        // The school rank is listed only when it is present and not -1 and the
                        // caller allows class ranks.
                        if ((rankData.averageScoreRank ?: -1) != -1 && isDisplayClassRank) {
                            description.add("校内排名" to (rankData.averageScoreRank?.rank() ?: "-"))
                        }
                        // A cell whose averageScore is null gets no background even when a colour
                        // was computed.
                        add(
                            rankData.averageScore?.scaleNumber(),
                            background = if (rankData.averageScore != null) cellColor else Color.Unspecified,
                            cellData = description
                        )
                    }
            })
        }
        // Header plus one row per selected class, all with uniform column widths.
        return TableEntityV2(dataSourceList, TableConfig(itemWidthList, spaceList))
    }
}
