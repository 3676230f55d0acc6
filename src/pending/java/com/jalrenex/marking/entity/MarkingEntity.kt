package com.jalrenex.marking.entity

import com.jalrenex.marking.emuns.Role
import com.jalrenex.marking.emuns.TagSign
import com.jalrenex.marking.emuns.TagStatus
import com.jalrenex.marking.emuns.TagWarn

/**
 * Closed set of results for a marking screen: Error, Paper or RecallHolder. Question, TestQu and
 * TestPaper are nested here but do not extend MarkingEntity, so they never appear as a result.
 */
sealed class MarkingEntity {

    //异常
    data class Error(val uid: Int, val message: String) : MarkingEntity()

    //阅卷窗体
    data class Paper(
        val uid: Int,
        val isRecall: Boolean,
        val role: Role,
        val optionalQuestionNum: String?,
        val imageUrl: String,
        val imageUrlNext: String?,
        val tagSign: TagSign?,//整份试卷标记符号
        val tagWarn: TagWarn?,//整份试卷警告标记
        val tagStatus: TagStatus,
        val questionList: List<Question>,
    ) : MarkingEntity()

    /**
     * Each marking Triple holds teacher uid, teacher number and score in that order. A null Triple
     * means that round has no mark.
     */
    data class Question(
        val questionNum: String,
        val tempScore: Double? = null,
        val stuScore: Double?,
        val isArbitrated: Boolean?,
        val arbitrationScore: Double?,
        val modifyScore: Double?,
        val firstMarking: Triple<Int, String, Double>?,//teaUid,teaNo,score
        val secondMarking: Triple<Int, String, Double>?,//teaUid,teaNo,score
        val thirdMarking: Triple<Int, String, Double>?//teaUid,teaNo,score
    )

    data class TestQu(
        val tempScore: Double?,
        val studentScore: Double?,
    )

    data class TestPaper(
        val index: Int,
        val quList: List<TestQu>,
    )

    /**
     * Carries only a uid, with no paper content.
     */
    data class RecallHolder(val uid: Int) : MarkingEntity()
}
