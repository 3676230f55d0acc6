/*
 * Turns raw ApproveStudent records into StudentEntity items for one question, defaulting missing
 * ids to -1 and missing text to empty strings. For each student it preselects entries from the
 * given panel list, a list of ScorePanelEntity such as ApprovePanelParser builds. It does so by
 * matching the stored answer or score with a matcher chosen by the question's scorePanelType. A
 * null question yields an empty list, as does an empty student list.
 */
package com.jalrenex.homework.vm.approve

import com.jalrenex.homework.bean.approve.ApproveStudent
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.entity.approve.ScorePanelEvent
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.homework.enums.ApproveScorePanelType
import java.math.BigDecimal

/**
 * 学生解析
 */
object ApproveStudentParser {
    fun parse(
        question: QuestionNumEntity?,
        source: List<ApproveStudent>,
        panelList: List<ScorePanelEntity>,
    ): List<StudentEntity> {
        question ?: return emptyList()
        return source.map { student ->
            StudentEntity(
                recordID = student.hwRecordId ?: -1,
                recordStudentID = student.hwRecordStudentId ?: -1,
                groupID = student.groupId ?: "",
                questionNum = student.questionNum ?: "",
                image = student.url ?: "",
                answerRegionImage = student.answerUrl ?: "",
                scoreRegionImage = student.scoreUrl ?: "",
                originImages = student.urls?.split("，") ?: emptyList(),
                studentID = student.studentId,
                studentName = student.studentName ?: "",
                sheetDetailIDs = student.sheetDetailIds,
                aiComment = student.aiHints ?: "",
                selectedPanel = when (question.scorePanelType) {
                    ApproveScorePanelType.OPTION -> optionSelectedPanel(student, panelList)
                    ApproveScorePanelType.SCORE -> scoreSelectedPanel(student, panelList)
                    ApproveScorePanelType.JUDGE -> judgeSelectedPanel(student, panelList)
                    ApproveScorePanelType.RANGE -> rangeSelectedPanel(student, panelList)
                    ApproveScorePanelType.LEVEL -> levelSelectedPanel(student, panelList)
                },
                studentScore = if (question.scorePanelType == ApproveScorePanelType.RANGE) {
                    student.recognitionContent?.toDoubleOrNull()
                } else {
                    // In score mode 0, non-composite scores are scaled by 100 through BigDecimal
                    // built from the Double's string, so 0.07 becomes 7.0 rather than the Double
                    // product 7.000000000000001.
                    if (question.scoreMode == 0 && question.questionType != ApproveQuestionType.COMPOSITE) {
                        student.answerScore?.toString()?.toBigDecimal()?.multiply(BigDecimal.valueOf(100))?.toDouble()
                    } else {
                        student.answerScore
                    }
                },
                studentAnswer = student.answerText,
                expStatus = student.questionExceptionStatus,
            )
        }
    }

    // region [选项]

    private fun optionSelectedPanel(
        student: ApproveStudent,
        panelList: List<ScorePanelEntity>,
    ): Set<ScorePanelEntity> {
        val selectedScore = mutableSetOf<ScorePanelEntity>()
        // Each character of the answer selects the entry with that label, so "AC" picks A and C;
        // the set drops repeated letters.
        student.answerText?.let { answer ->
            answer.toCharArray().map { it.toString() }.forEach { char ->
                panelList.find { it.label == char }?.let(selectedScore::add)
            }
        }
        // Only a missing or empty answer falls back to the NULL entry; a non-empty answer whose
        // letters match nothing leaves the set empty.
        if (selectedScore.isEmpty().and(student.answerText?.isNotEmpty() != true)) {
            panelList.find {
                it.id == ScorePanelEvent.NULL
            }?.let(selectedScore::add)
        }
        return selectedScore
    }

    // endregion

    // region [得分]

    private fun scoreSelectedPanel(
        student: ApproveStudent,
        panelList: List<ScorePanelEntity>,
    ): Set<ScorePanelEntity> {
        // This is exact Double equality: a score of 2.5 selects only an entry whose value is
        // exactly 2.5, and a null score selects nothing.
        return panelList.filterIsInstance<ScorePanelEntity.Number>().find {
            it.value == student.answerScore
        }?.let(::setOf) ?: emptySet()
    }

    // endregion

    // region [判断]

    private fun judgeSelectedPanel(
        student: ApproveStudent,
        panelList: List<ScorePanelEntity>,
    ): Set<ScorePanelEntity> {
        // Judge panel values are percentages, so answerScore is scaled by 100 in BigDecimal before
        // comparing; 0.5 matches the 50 entry. Values are compared numerically, so 50.0 and 50
        // match.
        return panelList.filterIsInstance<ScorePanelEntity.Number>().find {
            student.answerScore?.toString()?.toBigDecimal()?.multiply(BigDecimal.valueOf(100))?.compareTo(it.value.toString().toBigDecimal()) == 0
        }?.let(::setOf) ?: emptySet()
    }

    // endregion

    // region [范围]

    private fun rangeSelectedPanel(
        student: ApproveStudent,
        panelList: List<ScorePanelEntity>,
    ): Set<ScorePanelEntity> {
        return panelList.filterIsInstance<ScorePanelEntity.Number>().find {
            // Recognised content that fails to parse becomes null and matches no entry.
            it.value == student.recognitionContent?.toDoubleOrNull()
        }?.let(::setOf) ?: emptySet()
    }

    // endregion

    // region [等级]

    private fun levelSelectedPanel(
        student: ApproveStudent,
        panelList: List<ScorePanelEntity>,
    ): Set<ScorePanelEntity> {
        // Without a score, no grade is selected.
        val answerScore = student.answerScore ?: return emptySet()
        // find returns the first entry at or below the score, so on a descending list such as
        // levelPanel's, 0.7 selects B (0.6) and 0.85 selects A; a score below every value selects
        // nothing.
        return panelList.filterIsInstance<ScorePanelEntity.Number>().find {
            answerScore >= it.value
        }?.let(::setOf) ?: emptySet()
    }

    // endregion
}
