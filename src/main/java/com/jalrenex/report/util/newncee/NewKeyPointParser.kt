/*
 * Builds student rank-analysis tables. Each public function turns a list of RankAnalysisItem into
 * a TableEntityV2. Its first row is a header on a whiteF5 background, and each later row is one
 * student tagged with its studentId. The optional columns (school, class or overall rank, and
 * step) are decided once per list by scanning every item. The same flags gate both the header cell
 * and each data cell, so all rows share the header's column count. Weights and heights get one
 * entry per header cell, and an empty list returns TableEntityV2.empty().
 */
package com.jalrenex.report.util.newncee

import android.util.Log
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowBuilder
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.R
import com.jalrenex.report.bean.newncee.cls.RankAnalysisItem

// The step cell: its text and the trend icon shown after it.
private fun RowBuilder.add(content: Any?, image: Int?) = add(content, iconEnd = image)

/**
 * Holds no state: every call builds its own rows, weights and heights lists, so calls share
 * nothing.
 */
object NewKeyPointParser {
    //赋分（校内） 总技能排名分析
    fun schoolRankAnalysis(
        data: List<RankAnalysisItem>,
        subjectName: String,
        stepHead: String,
    ) =
        if (data.isEmpty()) TableEntityV2.empty() else {
            // A column appears when at least one item holds something other than -1. For example,
            // ranks [-1, -1, 4] show the column, while a list of only -1 drops it from the header
            // and from every row.
            val showSchoolRank = data.any { it.schoolRank != -1 }
            // A null type counts as 0, so types [null, 0] hide the step column and types [null, 2]
            // show it.
            val showStep = data.any { (it.type ?: 0) != 0 }
            val rows = mutableListOf<RowCells>()
            val weights = mutableListOf<Float>()
            val heights = mutableListOf<Dp>()
            // The header order fixes the column order. The adds in the data rows below must follow
            // the same sequence under the same flags, or cells shift under the wrong heading.
            val head = RowCells.fastRow {
                rowBackground = whiteF5
                add("姓名")
                add("选考组合")
                add(subjectName)
                add("赋分")
                if (showSchoolRank) add("校排名\n(赋分)")
                if (showStep) add(stepHead)
            }
            rows += head
            // One weight of 1f and one 64dp height per header cell. With both optional columns
            // shown that is six of each; with neither it is four.
            head.cells.indices.forEach { _ ->
                weights += 1f
                heights += 64f.dp
            }
            // The trend icon is chosen before the row. A null or zero amount gives none; otherwise
            // type 1 gives the rise drawable, type 2 the decline drawable, and any other type
            // none. Amount 3 with type 2 shows the decline icon, while amount 0 with type 1 shows
            // nothing.
            data.forEach { item ->
                val img = if (item.amount == null || item.amount == 0) null else
                    when (item.type) {
                        1 -> R.drawable.ic_rank_rise
                        2 -> R.drawable.ic_rank_decline
                        else -> null
                    }
                rows += RowCells.fastRow {
                    // The student id is attached as the row's int data; the header row sets none.
                    rowIntData = item.studentId
                    add(item.studentName)
                    add(item.eleccombName)
                    // Scores are formatted with scaleNumber(2) here, while the other functions
                    // call scaleNumber() with no argument. A null score passes null as the cell
                    // content.
                    add(item.scoreOri?.scaleNumber(2))
                    add(item.score?.scaleNumber(2))
                    if (showSchoolRank) add(item.schoolRank?.rank())
                    // The amount goes through rank() even when null, and the icon picked above
                    // becomes the end icon through the private add overload.
                    if (showStep) add(item.amount.rank(), image = img)
                }
            }
            TableEntityV2(rows, TableConfig(weights, heights))
        }

    // Same layout as schoolRankAnalysis plus an overall-rank column driven by unionRank, with rows
    // 70dp tall instead of 64dp.
    fun schoolRankAnalysisUnion(
        data: List<RankAnalysisItem>,
        subjectName: String,
        stepHead: String,
    ) =
        if (data.isEmpty()) TableEntityV2.empty() else {
            val showSchoolRank = data.any { it.schoolRank != -1 }
            val showUnion = data.any { it.unionRank != -1 }
            val showStep = data.any { (it.type ?: 0) != 0 }
            val rows = mutableListOf<RowCells>()
            val weights = mutableListOf<Float>()
            val heights = mutableListOf<Dp>()
            val head = RowCells.fastRow {
                rowBackground = whiteF5
                add("姓名")
                add("选考组合")
                add(subjectName)
                add("赋分")
                if (showSchoolRank) add("校排名\n(赋分)")
                // Sits between the school-rank and step columns; each data row adds unionRank at
                // the same position.
                if (showUnion) add("整体排名\n(赋分)")
                if (showStep) add(stepHead)
            }
            rows += head
            head.cells.indices.forEach { _ ->
                weights += 1f
                heights += 70f.dp
            }
            data.forEach { item ->
                val img = if (item.amount == null || item.amount == 0) null else
                    when (item.type) {
                        1 -> R.drawable.ic_rank_rise
                        2 -> R.drawable.ic_rank_decline
                        else -> null
                    }
                rows += RowCells.fastRow {
                    rowIntData = item.studentId
                    add(item.studentName)
                    add(item.eleccombName)
                    add(item.scoreOri?.scaleNumber())
                    add(item.score?.scaleNumber())
                    if (showSchoolRank) add(item.schoolRank?.rank())
                    if (showUnion) add(item.unionRank?.rank())
                    if (showStep) add(item.amount.rank(), image = img)
                }
            }
            TableEntityV2(rows, TableConfig(weights, heights))
        }

    // Per-subject variant: it has no elective-combination column, labels the school rank by raw
    // score, and makes the assigned-score column depend on the subject id.
    fun researchRankAnalysis(
        data: List<RankAnalysisItem>,
        subjectID: Int,
        subjectName: String,
        stepHead: String,
    ) = if (data.isEmpty()) TableEntityV2.empty() else {
        val showSchoolRank = data.any { it.schoolRank != -1 }
        val showStep = data.any { (it.type ?: 0) != 0 }
        val rows = mutableListOf<RowCells>()
        val weights = mutableListOf<Float>()
        val heights = mutableListOf<Dp>()

        // When EnumUtil.isConstSubject returns true, the 赋分 column is left out of the header and
        // of every row alike, so item scores are not shown for that subject.
        val constSubject = EnumUtil.isConstSubject(subjectID)
        //技能名称
        val head = RowCells.fastRow {
            rowBackground = whiteF5
            add("姓名")
            add(subjectName) //技能名称
            if (!constSubject) add("赋分")
            if (showSchoolRank) add("校排名\n(原始分)")
            if (showStep) add(stepHead)
        }
        rows += head
        // The count still follows the header, which already lacks the 赋分 cell for a const subject,
        // so weights and heights stay aligned with the cells.
        head.cells.indices.forEach { _ ->
            weights += 1f
            heights += 64f.dp
        }
        // The usual drawables, held in locals: type 1 maps to passedIcon and type 2 to
        // notPassedIcon.
        val passedIcon = R.drawable.ic_rank_rise
        val notPassedIcon = R.drawable.ic_rank_decline
        data.forEach { item ->
            val img = if (item.amount == null || item.amount == 0) null else
                when (item.type) {
                    1 -> passedIcon
                    2 -> notPassedIcon
                    else -> null
                }
            rows += RowCells.fastRow {
                rowIntData = item.studentId
                add(item.studentName)
                add(item.scoreOri?.scaleNumber())
                if (!constSubject) add(item.score?.scaleNumber())
                if (showSchoolRank) add(item.schoolRank?.rank())
                if (showStep) add(item.amount.rank(), image = img)
            }
        }
        TableEntityV2(rows, TableConfig(weights, heights))
    }

    // Combines researchRankAnalysis with the overall-rank column; rows here are 68dp tall.
    fun researchRankAnalysisNewUnion(
        data: List<RankAnalysisItem>,
        subjectID: Int,
        subjectName: String,
        stepHead: String,
    ) = if (data.isEmpty()) TableEntityV2.empty() else {
        val showSchoolRank = data.any { it.schoolRank != -1 }
        val showUnion = data.any { it.unionRank != -1 }
        val showStep = data.any { (it.type ?: 0) != 0 }
        val rows = mutableListOf<RowCells>()
        val weights = mutableListOf<Float>()
        val heights = mutableListOf<Dp>()

        val constSubject = EnumUtil.isConstSubject(subjectID)
        //技能名称
        val head = RowCells.fastRow {
            rowBackground = whiteF5
            add("姓名")
            add(subjectName) //技能名称
            if (!constSubject) add("赋分")
            if (showSchoolRank) add("校排名\n(原始分)")
            if (showUnion) add("整体排名\n(原始分)")
            if (showStep) add(stepHead)
        }
        rows += head
        head.cells.indices.forEach { _ ->
            weights += 1f
            heights += 68f.dp
        }
        data.forEach { item ->
            rows += RowCells.fastRow {
                rowIntData = item.studentId
                // The icon is computed inside the row builder here, using the same amount and type
                // rule as the other functions.
                val img = if (item.amount == null || item.amount == 0) null else
                    when (item.type) {
                        1 -> R.drawable.ic_rank_rise
                        2 -> R.drawable.ic_rank_decline
                        else -> null
                    }
                add(item.studentName)
                add(item.scoreOri?.scaleNumber())
                if (!constSubject) add(item.score?.scaleNumber())
                if (showSchoolRank) add(item.schoolRank?.rank())
                if (showUnion) add(item.unionRank?.rank())
                if (showStep) add(item.amount.rank(), image = img)
            }
        }
        TableEntityV2(rows, TableConfig(weights, heights))
    }

    // Picks between two layouts by subjectID. An id of 0 gives the elective-combination layout
    // with ranks labelled by assigned score. Any other id gives the per-subject layout, with
    // raw-score rank labels and the constSubject rule.
    fun classRankAnalysis(
        data: List<RankAnalysisItem>,
        subjectID: Int,
        subjectName: String,
        stepHead: String,
    ) = if (data.isEmpty()) TableEntityV2.empty() else {
        // Writes a log line only when ClientUtil.isDebug() returns true; it adds nothing to the
        // table.
        if (ClientUtil.isDebug()) Log.i("KeyPointWTF", "~~~~commin")
        // Class rank gets its own flag, tested against -1 in the same way as school rank.
        val showClassRank = data.any { it.classRank != -1 }
        val showSchoolRank = data.any { it.schoolRank != -1 }
        val showStep = data.any { (it.type ?: 0) != 0 }
        val rows = mutableListOf<RowCells>()
        val weights = mutableListOf<Float>()
        val heights = mutableListOf<Dp>()

        val constSubject = EnumUtil.isConstSubject(subjectID)
        //技能名称
        val head = RowCells.fastRow {
            rowBackground = whiteF5
            add("姓名")
            if (subjectID == 0) {
                add("选考组合")
                add(subjectName)
                add("赋分")
                if (showClassRank) add("班级排名\n(赋分)")
                if (showSchoolRank) add("校排名\n(赋分)")
                if (showStep) add(stepHead)
            } else {
                add(subjectName) //技能名称
                if (!constSubject) add("赋分")
                if (showClassRank) add("班级排名\n(原始分)")
                if (showSchoolRank) add("校排名\n(原始分)")
                // In this branch the step header is the fixed text 进退步 rather than stepHead; the
                // subjectID 0 branch uses stepHead.
                if (showStep) add("进退步")
            }
        }
        rows += head
        head.cells.indices.forEach { _ ->
            weights += 1f
            heights += 64f.dp
        }
        data.forEach { item ->
            val img = if (item.amount == null || item.amount == 0) null else
                when (item.type) {
                    1 -> R.drawable.ic_rank_rise
                    2 -> R.drawable.ic_rank_decline
                    else -> null
                }
            rows += RowCells.fastRow {
                rowIntData = item.studentId
                add(item.studentName)

                // This check mirrors the header's subjectID == 0 test. The two branches add
                // different column sets, so each row must take the same branch as the header.
                if (subjectID == 0) {
                    add(item.eleccombName)
                    add(item.scoreOri?.scaleNumber())
                    add(item.score?.scaleNumber())

                    if (showClassRank) add(item.classRank?.rank())
                    if (showSchoolRank) add(item.schoolRank?.rank())
                    if (showStep) add(item.amount.rank(), image = img)
                } else {
                    //原始分
                    add(item.scoreOri?.scaleNumber())
                    if (!constSubject) add(item.score?.scaleNumber())

                    if (showClassRank) add(item.classRank?.rank())
                    if (showSchoolRank) add(item.schoolRank?.rank())
                    if (showStep) add(item.amount.rank(), image = img)
                }
            }
        }
        TableEntityV2(rows, TableConfig(weights, heights))
    }

    // Adds unionRank to the classRankAnalysis layout. Here the subjectID 0 branch uses the fixed
    // 进退步 step header, and the other branch uses stepHead.
    fun classRankAnalysisUnion(
        data: List<RankAnalysisItem>,
        subjectID: Int,
        subjectName: String,
        stepHead: String,
    ) = if (data.isEmpty()) TableEntityV2.empty() else {
        val showClassRank = data.any { it.classRank != -1 }
        val showSchoolRank = data.any { it.schoolRank != -1 }
        val showUnion = data.any { it.unionRank != -1 }
        val showStep = data.any { (it.type ?: 0) != 0 }
        val rows = mutableListOf<RowCells>()
        val weights = mutableListOf<Float>()
        val heights = mutableListOf<Dp>()

        val constSubject = EnumUtil.isConstSubject(subjectID)
        //技能名称
        val head = RowCells.fastRow {
            rowBackground = whiteF5

            add("姓名")
            if (subjectID == 0) {
                add("选考组合")
                add(subjectName)
                add("赋分")
                if (showClassRank) add("班级排名\n(赋分)")
                if (showSchoolRank) add("校排名\n(赋分)")
                if (showUnion) add("整体排名\n(赋分)")
                if (showStep) add("进退步")
            } else {
                add(subjectName) //技能名称
                if (!constSubject) add("赋分")
                if (showClassRank) add("班级排名\n(原始分)")
                if (showSchoolRank) add("校排名\n(原始分)")
                if (showUnion) add("整体排名\n(原始分)")
                if (showStep) add(stepHead)
            }
        }
        rows += head
        head.cells.indices.forEach { _ ->
            weights += 1f
            heights += 64f.dp
        }
        data.forEach { item ->
            rows += RowCells.fastRow {
                rowIntData = item.studentId
                // The rise and decline icon follows the same rule as elsewhere: no icon for a null
                // or zero amount.
                val img = if (item.amount == null || item.amount == 0) null else
                    when (item.type) {
                        1 -> R.drawable.ic_rank_rise
                        2 -> R.drawable.ic_rank_decline
                        else -> null
                    }
                add(item.studentName)

                if (subjectID == 0) {
                    add(item.eleccombName)
                    add(item.scoreOri?.scaleNumber())
                    add(item.score?.scaleNumber())

                    if (showClassRank) add(item.classRank?.rank())
                    if (showSchoolRank) add(item.schoolRank?.rank())
                    if (showUnion) add(item.unionRank?.rank())
                    if (showStep) add(item.amount.rank(), image = img)
                } else {
                    //原始分
                    add(item.scoreOri?.scaleNumber())
                    if (!constSubject) add(item.score?.scaleNumber())

                    if (showClassRank) add(item.classRank?.rank())
                    if (showSchoolRank) add(item.schoolRank?.rank())
                    if (showUnion) add(item.unionRank?.rank())
                    // In this branch the amount is added as it is, without rank(), beside the
                    // trend icon.
                    if (showStep) add(item.amount, image = img)
                }
            }
        }
        // The weights and heights filled from the header loop go into the TableConfig together
        // with all rows.
        TableEntityV2(rows, TableConfig(weights, heights))
    }

}
