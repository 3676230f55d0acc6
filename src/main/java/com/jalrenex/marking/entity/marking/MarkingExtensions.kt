/*
 * Turns marking beans into UI entities: score-panel buttons, a single paper entity or error, and
 * one question entity per record. toScorePanel builds ONE_KEY scores either by stepping up to the
 * total or from an explicit comma list, or builds a fixed annotation set. It then moves scores
 * found in commentScore to the front. toPaperEntity takes paper-wide fields from the first
 * non-null record only, while toQuestionEntities maps every record and uses markingOf for each
 * teacher pass.
 */
package com.jalrenex.marking.entity.marking

import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.marking.bean.MarkingInfoBean
import com.jalrenex.marking.bean.MarkingPaperBean
import com.jalrenex.marking.emuns.marking.MarkingType
import com.jalrenex.marking.emuns.marking.PanelIntent
import com.jalrenex.marking.emuns.marking.Role
import com.jalrenex.marking.emuns.marking.TagSign
import com.jalrenex.marking.emuns.marking.TagStatus
import com.jalrenex.marking.emuns.marking.TagWarn

/**
 * 将批阅界面 Bean 转换为首页评分面板
 * */
internal fun MarkingInfoBean.toScorePanel(
    type: MarkingType,
    questionNum: String,
    commentScore: List<Double>
) : List<PanelEntity> {
    return buildList {
        when (type) {
            MarkingType.ONE_KEY -> {
                // A missing step type counts as 1, and missing step detail falls back to
                // markScore.
                val step = data?.getStepType(questionNum) ?: 1
                val detail = data?.getStepDetail(questionNum) ?: data?.markScore
                val total = data?.getTotalScore(questionNum) ?: 0.0
                // When detail is empty or step is 1, detail is read as a single increment;
                // otherwise it is a comma list of ready-made scores.
                if (detail.isNullOrEmpty() || step == 1) {
                    var increment = 1.0
                    if (detail.isNullOrEmpty().not()) {
                        // A non-numeric, zero or negative detail keeps the increment at 1.0, so
                        // the loop below always advances.
                        val parsedStep = detail?.toDoubleOrNull() ?: 1.0
                        if (parsedStep > 0) increment = parsedStep
                    }
                    var index = 0.0
                    // Example: with total 2.5 and increment 1, the loop adds 0, 1 and 2, and the
                    // line after it adds 2.5; with total 3 and increment 1.5 it adds 0 and 1.5,
                    // then 3. A total of 0 yields only the final entry.
                    while (index < total) {
                        val label = index.scaleNumber(1)
                        add(PanelEntity.Score(label = label, score = index))
                        index += increment
                    }
                    // Adding the total after the loop means full marks always appear, even when
                    // the increment does not divide the total.
                    add(PanelEntity.Score(label = total.scaleNumber(1), score = total))
                } else {
                    // An entry that does not parse becomes score 0.0.
                    detail.split(",").map {
                        val score = it.toDoubleOrNull() ?: 0.0
                        add(PanelEntity.Score(score.scaleNumber(1), score))
                    }
                }
            }
            MarkingType.ANNOTATION -> {
                // 如果是圈点批阅，则在首页评分面板上添加零分、满分和值从 0.5 到 6.0 的12个评分
                add(PanelEntity.Intent(PanelIntent.ZERO, "零分"))
                add(PanelEntity.Intent(PanelIntent.FULL, "满分"))
                val size = 12
                for (index in 0 until size) {
                    // Indices 0 to 11 give 0.5, 1.0, and so on up to 6.0.
                    val score = (index * 0.5) + 0.5
                    add(PanelEntity.Score(score.scaleNumber(1), score))
                }
            }
        }
    }.sortedWith { o1, o2 ->
        // 标记存在的分数显示在上半部
        val e1 = o1 is PanelEntity.Score && commentScore.contains(o1.score)
        val e2 = o2 is PanelEntity.Score && commentScore.contains(o2.score)
        // Reversing the comparison puts matching scores first. Because sortedWith is stable, each
        // group keeps its build order, and Intent buttons never count as matching.
        e2.compareTo(e1)
    }
}

/**
 * 将试卷Bean转换为实体
 * */
internal fun MarkingPaperBean.toPaperEntity(uid: Int) : MarkingEntity {
    // Null records are dropped, and null data gives an empty list.
    val list = data?.filterNotNull() ?: emptyList()
    if (isSuccess) {
        // all() is true for an empty list, so a paper with no records counts as fully marked.
        val allMarked = list.all { it.studentScore != null }
        val first = list.firstOrNull()
        // An unknown or missing type falls back to Role.FIRST and status to NONE, while sign and
        // warn stay null.
        val role = Role.entries.find { it.id == first?.type } ?: Role.FIRST
        val img = first?.questionUrl ?: ""
        val next = first?.questionUrlNext
        val sign = first?.sign?.let { s -> TagSign.entries.find { it.id == s } }
        val warn = first?.abnormalType?.let { a -> TagWarn.entries.find { it.id == a } }
        val status = first?.abnormalState?.let { s -> TagStatus.entries.find { it.id == s } } ?: TagStatus.NONE
        val rate: Double = first?.fontRate ?: 1.0
        val commentNum = first?.tempEvaluateNum ?: 0
        val commentedCount = first?.tempCount ?: 0
        return MarkingEntity.Paper(
            uid,
            allMarked,
            role,
            "",
            img,
            next,
            sign,
            warn,
            status,
            rate,
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            emptyList(),
            commentNum,
            commentedCount
        )
    } else {
        // When msg is null, the error carries a default "failed to get paper" message.
        return MarkingEntity.Error(
            uid = uid,
            message = msg ?: "获取试卷失败"
        )
    }
}

/**
 * 将试卷Bean转换为题目实体
 * */
internal fun MarkingPaperBean.toQuestionEntities() : List<MarkingEntity.Question> {
    val list = data?.filterNotNull() ?: emptyList()
    // isArbitrated is true only when hasArbitration is exactly 1, and a missing questionNum
    // becomes an empty string.
    return list.map { data ->
        MarkingEntity.Question(
            questionNum = data.questionNum ?: "",
            null,
            stuScore = data.studentScore,
            isArbitrated = data.hasArbitration == 1,
            arbitrationScore = data.arbitrationScore,
            modifyScore = data.changeScore,
            firstMarking = markingOf(data.teacherId, data.teacherName, data.score1),
            secondMarking = markingOf(data.teacherId2, data.teacherName2, data.score2),
            thirdMarking = markingOf(data.teacherId3, data.teacherName3, data.score3)
        )
    }
}

/**
 * One marking pass (teacher id, name, score); null while the pass is absent or not scored.
 */
internal fun markingOf(teacherID: Int?, teacherName: String?, score: Double?): Triple<Int, String, Double>? {
    // A pass needs both a teacher id and a score; a missing name becomes an empty string.
    if (teacherID == null || score == null) return null
    return Triple(teacherID, teacherName ?: "", score)
}
