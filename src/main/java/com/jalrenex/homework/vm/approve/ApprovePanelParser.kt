/*
 * Builds the list of score panel entries a grader picks from for one question, with the layout
 * chosen by the question's scorePanelType. createPanel gives the main panel and createExtraPanel
 * an optional second row, and both return an empty list for a null question. Numeric rows are
 * generated with BigDecimal from each Double's string form, so steps such as 0.5 add up without
 * binary rounding. A row gets a closing full-score entry when its step does not divide the total
 * evenly.
 */
package com.jalrenex.homework.vm.approve

import android.util.Log
import com.jalrenex.homework.entity.approve.MetaEntity
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.homework.enums.ApproveScorePanelType
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.min

/**
 * 批改面板生成器
 */
object ApprovePanelParser {

    /**
     * optionCount, when given, overrides the question's own count; step is read only by the SCORE
     * layout.
     */
    fun createPanel(
        question: QuestionNumEntity?,
        optionCount: Int? = null,
        step: Double? = null,
    ): List<ScorePanelEntity> {
        question ?: return emptyList()
        return when (question.scorePanelType) {
            ApproveScorePanelType.OPTION -> optionPanel(optionCount ?: question.optionCount)
            ApproveScorePanelType.SCORE -> scorePanel(question, step)
            ApproveScorePanelType.JUDGE -> judgePanel()
            ApproveScorePanelType.RANGE -> rangePanel(question.regionNums)
            ApproveScorePanelType.LEVEL -> levelPanel()
        }
    }

    fun createExtraPanel(
        question: QuestionNumEntity?,
        metaList: List<MetaEntity>,
        step: Double?,
    ): List<ScorePanelEntity> {
        question ?: return emptyList()
        // Only SCORE, JUDGE and RANGE have a second row; a non-BLANK SCORE question already
        // carries its number row inside scorePanel, so it gets none here.
        return when (question.scorePanelType) {
            ApproveScorePanelType.SCORE -> if (question.questionType == ApproveQuestionType.BLANK) extraScorePanel(question, step) else emptyList()
            ApproveScorePanelType.JUDGE -> extraJudgePanel(step)
            ApproveScorePanelType.RANGE -> extraRangePanel(metaList)
            else -> emptyList()
        }
    }

    // region [OPTION]

    private fun optionPanel(optionCount: Int): List<ScorePanelEntity> {
        // The count is clamped to 2..26 so the letters stay within A–Z: 0 gives A and B, and 30
        // gives A through Z.
        val count = if (optionCount < 2) 2 else min(optionCount, 26)
        return buildList {
            for (i in 0 until count) {
                val char = 'A' + i
                add(ScorePanelEntity.option(char))
            }
            // A blank entry always follows the letters.
            add(ScorePanelEntity.blank())
        }
    }

    // endregion

    // region [SCORE]

    private fun scorePanel(
        question: QuestionNumEntity,
        step: Double?,
    ): List<ScorePanelEntity> {
        // Going through the Double's string keeps a full score of 7.5 as exactly 7.5 in
        // BigDecimal.
        val fullScore = BigDecimal(question.fullScore.toString())
        // Halving never yields a non-terminating decimal, so divide without a scale cannot throw
        // here; a full score of 5 gives 2.5.
        val half = fullScore.divide(BigDecimal.valueOf(2)).toDouble()
        // BLANK questions end with a custom entry and get the number row separately from
        // createExtraPanel; other types append it here.
        if (question.questionType == ApproveQuestionType.BLANK) {
            return listOf(
                ScorePanelEntity.fullScore(question.fullScore),
                ScorePanelEntity.zerScore(),
                ScorePanelEntity.half(half),
                ScorePanelEntity.custom(),
            )
        } else {
            return listOf(
                ScorePanelEntity.fullScore(question.fullScore),
                ScorePanelEntity.zerScore(),
                ScorePanelEntity.half(half),
            ) + extraScorePanel(question, step)
        }
    }

    private fun extraScorePanel(
        question: QuestionNumEntity,
        step: Double?,
    ): List<ScorePanelEntity> {
        return buildList {
            // Without a step the row counts in whole points.
            val stepNumber = if (step != null) BigDecimal(step.toString()) else BigDecimal.ONE
            add(ScorePanelEntity.zerScore(label = "0"))
            // Multiples of the step up to the full score: a full score of 5 with step 2 gives 2
            // and 4 after the leading 0.
            generateSequence(stepNumber) { it.add(stepNumber) }
                .takeWhile { it <= BigDecimal(question.fullScore.toString()) }
                .forEach { number -> add(ScorePanelEntity.Number(label = number.scaleNumber(), value = number.toDouble())) }
            // A nonzero remainder means the last multiple fell short, so the full score is added
            // as the final entry (5 after 4 above); with step 1 and score 5 the remainder is 0 and
            // 5 is already in the row.
            val remainder = BigDecimal(question.fullScore.toString()).remainder(stepNumber)
            if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                add(ScorePanelEntity.fullScore(question.fullScore, question.fullScore.scaleNumber()))
            } else {
                if (ClientUtil.isDebug()) {
                    Log.d("ScoreExternal", "不添加：${question.fullScore} $step -> ${remainder.toDouble()}")
                }
            }
        }
    }

    // endregion

    // region [JUDGE]

    private fun judgePanel(): List<ScorePanelEntity> {
        // Fixed four-entry panel whose half entry is 50, on the same 0–100 percent scale as
        // extraJudgePanel.
        return listOf(
            ScorePanelEntity.correct(),
            ScorePanelEntity.wrong(),
            ScorePanelEntity.half(50.0),
            ScorePanelEntity.custom(),
        )
    }

    private fun extraJudgePanel(
        step: Double?,
    ): List<ScorePanelEntity> {
        return buildList {
            // The percent step defaults to 10, giving 0%, 10% … 100%.
            val stepNumber = BigDecimal((step ?: 10.0).toString())
            add(ScorePanelEntity.zerScore(label = "0%"))
            generateSequence(stepNumber) { it.add(stepNumber) }
                .takeWhile { it <= BigDecimal.valueOf(100) }
                .forEach { number -> add(ScorePanelEntity.Number(label = number.percent(), value = number.toDouble())) }
            // Same closing rule as the score row: step 30 yields 0%, 30%, 60% and 90%, then 100%
            // for the remainder of 10.
            val remainder = BigDecimal.valueOf(100).remainder(stepNumber)
            if (remainder.compareTo(BigDecimal.ZERO) != 0) {
                add(ScorePanelEntity.fullScore(100.0, "100%"))
            }
        }
    }

    // endregion

    // region [RANGE]

    private fun rangePanel(nums: List<Double>): List<ScorePanelEntity> {
        // One entry per region value, labelled by scaleNumber.
        return nums.map { item -> ScorePanelEntity.Number(label = item.scaleNumber(), value = item) }
    }

    private fun extraRangePanel(metaList: List<MetaEntity>): List<ScorePanelEntity> {
        return emptyList()
    }

    // endregion

    // region [LEVEL]

    private fun levelPanel(): List<ScorePanelEntity> {
        // Grades map to fixed fractions from 0.8 down to 0; levelSelectedPanel relies on this
        // descending order.
        return listOf(
            ScorePanelEntity.Number(label = "A", value = 0.8),
            ScorePanelEntity.Number(label = "B", value = 0.6),
            ScorePanelEntity.Number(label = "C", value = 0.4),
            ScorePanelEntity.Number(label = "D", value = 0.2),
            ScorePanelEntity.Number(label = "E", value = 0.0),
        )
    }

    // endregion
}
