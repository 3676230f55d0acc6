/*
 * Turns new-exam class-report beans into chart options for the AAChartModel library and into
 * entities for the table widget. Every table is a header row on a light background, followed by
 * one row per non-null data item. Column weights come from the header's cell count, so every data
 * row must add exactly as many cells as its header. Every chart comes from one helper that draws
 * class values as columns and school values, plus overall values when enabled, as lines. Each
 * method decides from its own source ID and flags which fields it reads.
 */
package com.jalrenex.report.util.newncee

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent3
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.commonFontStyle
import com.jalrenex.lib.util.extension.horizontalScrollable
import com.jalrenex.lib.util.extension.lineStyle
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.bean.newncee.cls.RatioDistBean
import com.jalrenex.report.bean.newncee.cls.RatioDistUnionBean
import com.jalrenex.report.bean.newncee.cls.ScoreGeneralBean
import com.jalrenex.report.bean.newncee.cls.ScoreGeneralUnionBean
import com.jalrenex.report.bean.newncee.cls.SubjectAvgDistBean
import com.jalrenex.report.bean.newncee.cls.SubjectAvgDistUnionBean
import com.jalrenex.report.bean.newncee.cls.TopStuBean
import com.jalrenex.report.bean.newncee.cls.TopStuUnionBean

/**
 * 新高考班级报告 (班主任/任课教师) 的图表与表格. Source 1 is the original score ("Ori" fields),
 * any other source the assigned score.
 */
object NewClassParser {

    /**
     * Color of every 学校 line; 整体 lines use accent3 instead.
     */
    private val schoolColor = Color(0xFFF6662F)

    /**
     * Every column gets weight 1, so all columns share the width equally.
     */
    private fun weights(count: Int) = List(count) { 1f }

    /**
     * The column count is the first row's cell count, which is always the header here. A header of
     * 5 cells gives weights [1,1,1,1,1], and an empty row list would give no weights.
     */
    private fun table(rows: List<RowCells>): TableEntityV2 =
        TableEntityV2(rows, TableConfig(weights(rows.firstOrNull()?.cells?.size ?: 0)))

    /** 柱状为班级, 折线为学校及整体 */
    private fun chart(
        categories: List<String>,
        cls: List<Double?>,
        lines: List<Pair<String, Pair<Color, List<Double?>>>>,
        yTitle: String = ""
    ): AAOptions {
        // The class series is created first, so it leads the series array. Null values pass
        // through as null y points.
        val series = mutableListOf(
            AASeriesElement().type(AAChartType.Column)
                .data(cls.map { AADataElement().y(it) }.toTypedArray())
                .color(accent1.toArgb().toHexColor())
                .name("班级")
        )
        // Each line entry is a name paired with a color and its values. The color sets the series
        // color and, through lineStyle, the line's style.
        lines.forEach { (name, line) ->
            series.add(
                AASeriesElement().type(AAChartType.Line)
                    .data(line.second.map { AADataElement().y(it) }.toTypedArray())
                    .color(line.first.toArgb().toHexColor())
                    .lineStyle(line.first)
                    .name(name)
            )
        }
        // Grid lines are hidden and data labels are shown. The category count goes to
        // horizontalScrollable.
        return AAChartModel()
            .series(series.toTypedArray())
            .legendEnabled(true)
            .yAxisTitle(yTitle)
            .dataLabelsEnabled(true)
            .categories(categories.toTypedArray())
            .yAxisGridLineWidth(0f)
            .commonFontStyle()
            .horizontalScrollable(categories.size)
            .aa_toAAOptions()
    }

    //<editor-fold desc="成绩概况">
    /** [isTotal] 为不赋分学科时没有赋分均分一行 */
    fun parseScoreGeneral(scoreGeneralBean: ScoreGeneralBean, isTotal: Boolean): TableEntityV2 {
        // Each value column reads the Ori field except in the assigned-average row. When the
        // bean's data is null, every labelled row is still built, with null fed to its value
        // cells.
        val data = scoreGeneralBean.data
        val rows = mutableListOf(RowCells.fastRow {
            rowBackground = whiteF5
            listOf("指标", "本班", "学校", "同排名", "对比考试").forEach { add(it) }
        })
        rows.add(RowCells.fastRow {
            add("平均分")
            add(data?.classAvgScoreOri?.scaleNumber())
            add(data?.schoolAvgScoreOri?.scaleNumber())
            add(data?.rankAvgScoreOri?.scaleNumber())
            add(data?.compareAvgScoreOri?.scaleNumber())
        })
        // Whichever way isTotal goes, each row keeps the header's five columns; only the number of
        // rows changes.
        if (!isTotal) rows.add(RowCells.fastRow {
            add("赋分均分")
            add(data?.classAvgScore?.scaleNumber())
            add(data?.schoolAvgScore?.scaleNumber())
            add(data?.rankAvgScore?.scaleNumber())
            add(data?.compareAvgScore?.scaleNumber())
        })
        rows.add(RowCells.fastRow {
            add("最高分")
            add(data?.classHighScoreOri?.scaleNumber())
            add(data?.schoolHighScoreOri?.scaleNumber())
            add(data?.rankHighScoreOri?.scaleNumber())
            add(data?.compareHighScoreOri?.scaleNumber())
        })
        // One row per ratio band, showing the original-score proportions as percentages; null
        // entries are skipped.
        data?.ratioList?.filterNotNull()?.forEach { ratio ->
            rows.add(RowCells.fastRow {
                add(ratio.ratioName)
                add(ratio.classProportionOri?.percent())
                add(ratio.schoolProportionOri?.percent())
                add(ratio.rankProportionOri?.percent())
                add(ratio.compareProportionOri?.percent())
            })
        }
        return table(rows)
    }

    /** 联考: 班级与学校、整体的对比; [isSubject] 为单科时不显示选科类别排名 */
    fun parseScoreGeneralUnion(bean: ScoreGeneralUnionBean, isDisplayAreaAvg: Boolean, isSubject: Boolean): TableEntityV2 {
        // Header and data rows test the same flags in the same order, which keeps each cell under
        // its heading. isDisplayAreaAvg true with isSubject false gives 8 columns;
        // isDisplayAreaAvg false with isSubject true gives 5.
        val rows = mutableListOf(RowCells.fastRow {
            rowBackground = whiteF5
            add("指标")
            add("本班")
            add("学校")
            if (isDisplayAreaAvg) add("整体")
            add("差值")
            add("校排名")
            if (!isSubject) add("类别排名")
            if (isDisplayAreaAvg) add("整体排名")
        })
        bean.data?.filterNotNull()?.forEach {
            rows.add(RowCells.fastRow {
                add(it.name)
                add(it.classValue?.scaleNumber())
                add(it.schoolValue?.scaleNumber())
                if (isDisplayAreaAvg) add(it.unionValue?.scaleNumber())
                add(it.valueDiff?.scaleNumber())
                add(it.schoolRank.rank())
                if (!isSubject) add(it.eleccateRank.rank())
                if (isDisplayAreaAvg) add(it.unionRank.rank())
            })
        }
        return table(rows)
    }
    //</editor-fold>

    //<editor-fold desc="学科均分">
    fun parseSubjectAvgChart(bean: SubjectAvgDistBean, sourceID: Int): AAOptions {
        // Null items are dropped once, and the same list feeds the categories and both series, so
        // their lengths match.
        val data = bean.data?.filterNotNull().orEmpty()
        val isOri = sourceID == 1
        return chart(
            data.map { it.subjectName.orEmpty() },
            data.map { if (isOri) it.avgScoreOri else it.avgScore },
            listOf("学校" to (schoolColor to data.map { if (isOri) it.schoolAvgScoreOri else it.schoolAvgScore }))
        )
    }

    /**
     * The columns mix score sources whatever the report's source is: 赋分均分 takes the assigned
     * average, and every other value comes from an original-score field.
     */
    fun parseSubjectAvgTable(bean: SubjectAvgDistBean): TableEntityV2 {
        val rows = mutableListOf(RowCells.fastRow {
            rowBackground = whiteF5
            listOf("学科", "人数", "平均分", "赋分均分", "学校均分", "中位数", "得分率", "区分度", "排名").forEach { add(it) }
        })
        bean.data?.filterNotNull()?.forEach {
            rows.add(RowCells.fastRow {
                add(it.subjectName)
                add(it.statTotal)
                add(it.avgScoreOri?.scaleNumber())
                add(it.avgScore?.scaleNumber())
                add(it.schoolAvgScoreOri?.scaleNumber())
                add(it.medianOri?.scaleNumber())
                add(it.scoreRateOri?.percent())
                add(it.discriminationOri?.scaleNumber())
                add(it.rank.rank())
            })
        }
        return table(rows)
    }

    fun parseSubjectAvgDistUnionPlot(it: SubjectAvgDistUnionBean, sourceID: Int, schoolUnion: Boolean): AAOptions {
        val data = it.data?.filterNotNull().orEmpty()
        val isOri = sourceID == 1
        // sourceID 1 picks Ori fields for the columns and every line. The school line is always
        // present; the overall line is added only when schoolUnion is true.
        val lines = mutableListOf("学校" to (schoolColor to data.map { d -> if (isOri) d.schoolAvgScoreOri else d.schoolAvgScore }))
        if (schoolUnion) lines.add("整体" to (accent3 to data.map { d -> if (isOri) d.unionAvgScoreOri else d.unionAvgScore }))
        return chart(data.map { d -> d.subjectName.orEmpty() }, data.map { d -> if (isOri) d.avgScoreOri else d.avgScore }, lines)
    }

    /**
     * Header and rows apply isAreaSchool and isShowRank in the same positions. With both true
     * there are 11 columns. With isShowRank false both rank columns disappear, and isAreaSchool
     * alone adds only 整体均分.
     */
    fun parseSubjectAvgDistUnionTable(it: SubjectAvgDistUnionBean, isShowRank: Boolean, isAreaSchool: Boolean): TableEntityV2 {
        val rows = mutableListOf(RowCells.fastRow {
            rowBackground = whiteF5
            listOf("学科", "人数", "平均分", "赋分均分", "学校均分").forEach { h -> add(h) }
            if (isAreaSchool) add("整体均分")
            add("中位数")
            add("得分率")
            add("区分度")
            if (isShowRank) {
                add("校排名")
                if (isAreaSchool) add("整体排名")
            }
        })
        it.data?.filterNotNull()?.forEach { d ->
            rows.add(RowCells.fastRow {
                add(d.subjectName)
                add(d.statTotal)
                add(d.avgScoreOri?.scaleNumber())
                add(d.avgScore?.scaleNumber())
                add(d.schoolAvgScoreOri?.scaleNumber())
                if (isAreaSchool) add(d.unionAvgScoreOri?.scaleNumber())
                add(d.medianOri?.scaleNumber())
                add(d.scoreRateOri?.percent())
                add(d.discriminationOri?.scaleNumber())
                if (isShowRank) {
                    add(d.rank.rank())
                    if (isAreaSchool) add(d.unionRank.rank())
                }
            })
        }
        return table(rows)
    }
    //</editor-fold>

    //<editor-fold desc="比例人数分布">
    /** [isNormal] 为不赋分学科时只有原始分占比 */
    fun parseRatioDist(it: RatioDistBean, isNormal: Boolean, sourceID: Int): AAOptions {
        val data = it.data?.filterNotNull().orEmpty()
        // isNormal overrides the source: a non-assigned subject with sourceID 2 still reads the
        // Ori proportions.
        val isOri = isNormal || sourceID == 1
        return chart(
            data.map { d -> d.ratioName.orEmpty() },
            data.map { d -> (if (isOri) d.classProportionOri else d.classProportion) },
            listOf("学校" to (schoolColor to data.map { d -> (if (isOri) d.schoolProportionOri else d.schoolProportion) })),
            "占比(%)"
        )
    }

    /**
     * Works like parseRatioDist, but has no isNormal override and adds a 整体 line only when
     * isAreaSchool is true.
     */
    fun parseRatioDistUnion(it: RatioDistUnionBean, sourceID: Int, isAreaSchool: Boolean): AAOptions {
        val data = it.data?.filterNotNull().orEmpty()
        val isOri = sourceID == 1
        val lines = mutableListOf("学校" to (schoolColor to data.map { d -> (if (isOri) d.schoolProportionOri else d.schoolProportion) }))
        if (isAreaSchool) lines.add("整体" to (accent3 to data.map { d -> (if (isOri) d.unionProportionOri else d.unionProportion) }))
        return chart(
            data.map { d -> d.ratioName.orEmpty() },
            data.map { d -> (if (isOri) d.classProportionOri else d.classProportion) },
            lines,
            "占比(%)"
        )
    }
    //</editor-fold>

    //<editor-fold desc="前排学生">
    fun parseTopStu(bean: TopStuBean, isOri: Boolean): TableEntityV2 {
        // The caller's isOri picks every count, proportion and student-list field together, so a
        // row never mixes score sources.
        val rows = mutableListOf(RowCells.fastRow {
            rowBackground = whiteF5
            listOf("名次段", "人数", "占比", "上次人数", "上次占比", "学生").forEach { add(it) }
        })
        bean.data?.filterNotNull()?.forEach {
            rows.add(RowCells.fastRow {
                add(it.name)
                add(if (isOri) it.totalOri else it.total)
                add((if (isOri) it.proportionOri else it.proportion)?.percent())
                add(if (isOri) it.previousTotalOri else it.previousTotal)
                add((if (isOri) it.previousProportionOri else it.previousProportion)?.percent())
                // Students are the non-null entries of the chosen list, with names joined by 、. A
                // missing name becomes an empty string, and a missing list leaves the cell null.
                add((if (isOri) it.studentListOri else it.studentList)?.filterNotNull()?.joinToString("、") { s -> s.studentName.orEmpty() })
            })
        }
        return table(rows)
    }

    /** 联考: 班级、学校与整体在各名次段的人数与占比; 科目ID 0 为总分, 只有原始分 */
    fun parseTopStuUnion(it: TopStuUnionBean, subjectID: Int, sourceID: FilterItemEntityV2?, schoolUnion: Boolean): TableEntityV2 {
        // Total score (subject 0) always reads Ori fields, and a null source counts as 1. Subject
        // 3 with source key 2 reads the assigned fields, but subject 0 with key 2 still reads Ori.
        val isOri = subjectID == 0 || (sourceID?.keyInt() ?: 1) == 1
        val rows = mutableListOf(RowCells.fastRow {
            rowBackground = whiteF5
            listOf("名次段", "班级人数", "班级占比", "学校人数", "学校占比").forEach { h -> add(h) }
            // The two 整体 columns depend on the same schoolUnion check in header and rows, giving 8
            // columns with it and 6 without.
            if (schoolUnion) {
                add("整体人数")
                add("整体占比")
            }
            add("学生")
        })
        it.data?.filterNotNull()?.forEach { d ->
            rows.add(RowCells.fastRow {
                add(d.name)
                add(if (isOri) d.totalOri else d.total)
                add((if (isOri) d.proportionOri else d.proportion)?.percent())
                add(if (isOri) d.schoolTotalOri else d.schoolTotal)
                add((if (isOri) d.schoolProportionOri else d.schoolProportion)?.percent())
                if (schoolUnion) {
                    add(if (isOri) d.unionTotalOri else d.unionTotal)
                    add((if (isOri) d.unionProportionOri else d.unionProportion)?.percent())
                }
                add((if (isOri) d.studentListOri else d.studentList)?.filterNotNull()?.joinToString("、") { s -> s.studentName.orEmpty() })
            })
        }
        return table(rows)
    }
    //</editor-fold>
}
