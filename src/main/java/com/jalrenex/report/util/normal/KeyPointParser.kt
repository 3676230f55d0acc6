/*
 * Turns lists of RankAnalysisItem into TableEntityV2 tables of student rankings, with one builder
 * each for school, research and class scope. Each builder first returns an empty table for empty
 * input. It then decides from the flags and the data which optional rank and step columns appear,
 * and writes a header row on a whiteF5 background. From the header it derives one weight and one
 * 64.dp entry per cell, and then appends one row per item in input order. Header and data rows
 * test the same conditions in the same order, so every row carries as many cells as the header.
 */
package com.jalrenex.report.util.normal

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowBuilder
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.R
import com.jalrenex.report.bean.newncee.cls.RankAnalysisItem

// The cell form these tables use: the text, and the trend icon shown after it.
private fun RowBuilder.add(text: Any?, imageRes: Int? = null) = add(text, iconEnd = imageRes)

/**
 * Holds no state; each call builds a fresh list of rows, so the builders can be called in any
 * order.
 */
object KeyPointParser {
    // Builds the school-level table: name and subject score, then school rank, overall rank and
    // step columns when they are enabled.
    fun schoolRankAnalysis(
        data: List<RankAnalysisItem>,
        subjectName: String,
        stepHead: String,
        isDisplayRank: Boolean,
        isUnion: Boolean
    ): TableEntityV2 {
        // Empty input produces no header row at all, so the caller gets TableEntityV2.empty()
        // rather than a table with only headings.
        if (data.isEmpty()) {
            return TableEntityV2.empty()
        }

        // Here a single -1 in any item hides the whole column; the research and class builders
        // instead show a column when any item differs from -1.
        val displaySchoolRank = isDisplayRank && !data.any { it.schoolRank == -1 }
        val displayUnionRank = isDisplayRank && !data.any { it.rankUnion == -1 }
        // A null type counts as 0, so the step column needs at least one item with a non-zero
        // type; every optional column also needs isDisplayRank to be true.
        val displayStep = isDisplayRank && data.any { (it.type ?: 0) != 0 }

        // Rows collect into this list, header first. A bare add outside fastRow appends a row
        // here, while add inside fastRow appends a cell through RowBuilder.add.
        return with(mutableListOf<RowCells>()) {
            val headCells = RowCells.fastRow {
                rowBackground = whiteF5
                add(text = "姓名")
                add(text = subjectName)
                if (displaySchoolRank) {
                    add(text = "校排名")
                }
                // The overall-rank column needs both the union flag and the data check to pass.
                if (isUnion && displayUnionRank) {
                    add(text = "整体排名")
                }
                if (displayStep) {
                    add(text = stepHead)
                }
            }
            add(headCells)
            // Sizes follow the header cell count. With four header cells the weights are 2, 2, 2,
            // 3 and deps holds four 64.dp entries; a header of only name and score gives 2, 3.
            val weights = mutableListOf<Float>()
            val deps = mutableListOf<Dp>()
            // The last column gets a wider weight than the others
            headCells.cells.forEachIndexed { index, _ ->
                if (index == headCells.cells.lastIndex) {
                    weights.add(3f)
                } else {
                    weights.add(2f)
                }
                deps.add(64.dp)
            }
            data.forEach { item ->
                // Trend icon is shown only for a non-zero step amount
                val icon = when {
                    item.amount == null || item.amount == 0 -> null
                    item.type == 1 -> R.drawable.ic_rank_rise
                    item.type == 2 -> R.drawable.ic_rank_decline
                    else -> null
                }
                add(RowCells.fastRow {
                    // Each row carries its studentId alongside its cells.
                    rowIntData = item.studentId
                    add(text = item.studentName)
                    add(text = item.score?.scaleNumber(1))
                    // This must use the same condition and position as the header, or cells would
                    // sit under the wrong heading.
                    if (displaySchoolRank) {
                        add(text = item.schoolRank?.rank())
                    }
                    if (isUnion && displayUnionRank) {
                        add(text = item.rankUnion?.rank())
                    }
                    if (displayStep) {
                        // The step cell is the only cell that can carry an icon, which is shown
                        // after its text.
                        add(text = item.amount.rank(), imageRes = icon)
                    }
                })
            }

            // The row list, header included, and the column sizes are wrapped together into one
            // table.
            TableEntityV2(
                this,
                TableConfig(weights, deps,)
            )
        }
    }

    // Builds the research-level table with the same column order as the school table.
    fun researchRankAnalysis(
        data: List<RankAnalysisItem>,
        subjectName: String,
        stepHead: String,
        isDisplayRank: Boolean,
        isUnion: Boolean
    ): TableEntityV2 {
        if (data.isEmpty()) {
            return TableEntityV2.empty()
        }

        // Unlike the school builder, the column appears when at least one item has a value other
        // than -1; items holding -1 still get a cell in it.
        val displaySchoolRank =
            isDisplayRank && data.any { it.schoolRank != -1 }
        val displayUnionRank =
            isDisplayRank && data.any { it.unionRank != -1 }
        // A null type counts as 0 here as well.
        val displayStep = isDisplayRank && data.any { (it.type ?: 0) != 0 }

        return with(mutableListOf<RowCells>()) {
            val headCells = RowCells.fastRow {
                rowBackground = whiteF5
                add(text = "姓名")
                add(text = subjectName)
                if (displaySchoolRank) {
                    add(text = "校排名")
                }
                if (isUnion && displayUnionRank) {
                    add(text = "整体排名")
                }
                if (displayStep) {
                    add(text = stepHead)
                }
            }
            add(headCells)
            // Each header cell gets weight 2 except the last, which gets 3, and every cell gets a
            // 64.dp entry.
            val weights = mutableListOf<Float>()
            val deps = mutableListOf<Dp>()
            // The last column gets a wider weight than the others
            headCells.cells.forEachIndexed { index, _ ->
                if (index == headCells.cells.lastIndex) {
                    weights.add(3f)
                } else {
                    weights.add(2f)
                }
                deps.add(64.dp)
            }
            // Rows follow the input order; no sorting happens here.
            data.forEach { item ->
                // Trend icon is shown only for a non-zero step amount
                val icon = when {
                    item.amount == null || item.amount == 0 -> null
                    item.type == 1 -> R.drawable.ic_rank_rise
                    item.type == 2 -> R.drawable.ic_rank_decline
                    else -> null
                }
                add(RowCells.fastRow {
                    rowIntData = item.studentId
                    add(text = item.studentName)
                    add(text = item.score?.scaleNumber(1))
                    if (displaySchoolRank) {
                        add(text = item.schoolRank?.rank())
                    }
                    if (isUnion && displayUnionRank) {
                        add(text = item.rankUnion?.rank())
                    }
                    if (displayStep) {
                        add(text = item.amount.rank(), imageRes = icon)
                    }
                })
            }

            TableEntityV2(
                this,
                TableConfig(weights, deps,)
            )
        }
    }

    // Builds the class-level table, which adds a class rank column ahead of school rank.
    fun classRankAnalysis(
        data: List<RankAnalysisItem>,
        subjectName: String,
        stepHead: String,
        isDisplayRank: Boolean,
        isUnion: Boolean
    ): TableEntityV2 {
        if (data.isEmpty()) {
            return TableEntityV2.empty()
        }

        // Each of the three rank columns is decided on its own: it is shown when rank display is
        // on and at least one item's value differs from -1.
        val displayClassRank =
            isDisplayRank && data.any { it.classRank != -1 }
        val displaySchoolRank =
            isDisplayRank && data.any { it.schoolRank != -1 }
        val displayUnionRank =
            isDisplayRank && data.any { it.rankUnion != -1 }
        val displayStep = isDisplayRank && data.any { (it.type ?: 0) != 0 }

        return with(mutableListOf<RowCells>()) {
            val headCells = RowCells.fastRow {
                rowBackground = whiteF5
                add(text = "姓名")
                add(text = subjectName)
                // Class rank is the first optional heading, matching the cell order in the data
                // rows below.
                if (displayClassRank) {
                    add(text = "班级排名")
                }
                if (displaySchoolRank) {
                    add(text = "校排名")
                }
                if (isUnion && displayUnionRank) {
                    add(text = "整体排名")
                }
                if (displayStep) {
                    add(text = stepHead)
                }
            }
            add(headCells)
            val weights = mutableListOf<Float>()
            val deps = mutableListOf<Dp>()
            // The last column gets a wider weight than the others
            headCells.cells.forEachIndexed { index, _ ->
                if (index == headCells.cells.lastIndex) {
                    weights.add(3f)
                } else {
                    weights.add(2f)
                }
                deps.add(64.dp)
            }
            data.forEach { item ->
                // Trend icon is shown only for a non-zero step amount
                val icon = when {
                    item.amount == null || item.amount == 0 -> null
                    item.type == 1 -> R.drawable.ic_rank_rise
                    item.type == 2 -> R.drawable.ic_rank_decline
                    else -> null
                }
                add(RowCells.fastRow {
                    rowIntData = item.studentId
                    add(text = item.studentName)
                    add(text = item.score?.scaleNumber(1))
                    // Cell order mirrors the header: class, school, overall, then step.
                    if (displayClassRank) {
                        add(text = item.classRank?.rank())
                    }
                    if (displaySchoolRank) {
                        add(text = item.schoolRank?.rank())
                    }
                    if (isUnion && displayUnionRank) {
                        add(text = item.rankUnion?.rank())
                    }
                    if (displayStep) {
                        add(text = item.amount.rank(), imageRes = icon)
                    }
                })
            }

            // Wraps the rows and the header-derived sizes into the returned table.
            TableEntityV2(
                this,
                TableConfig(weights, deps,)
            )
        }
    }

}
