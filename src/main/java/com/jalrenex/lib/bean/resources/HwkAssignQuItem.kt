/*
 * Holds one homework question record, with most server fields nullable or typed Any, plus three
 * mutable local fields (quNumber, quScore, quHeight) that are not part of the server data. The
 * IHwkPreviewItem properties below read these fields, replacing nulls with fixed fallbacks so
 * preview code never sees null. Number and score read and write the local fields. Java
 * serialization of an instance fails if any Any-typed field holds a non-serializable object.
 */
package com.jalrenex.lib.bean.resources

import java.io.Serializable

// 作业题目
data class HwkAssignQuItem(
    val ability: Any,
    val analyse: Any,
    val analysis: Any,
    val answer: String?,
    val area: Any,
    val chapterIds: Any,
    val chapterNames: Any,
    val classAvgScore: Any,
    val countFavorite: Int?,
    val countReply: Int?,
    val countUse: Int?,
    val createTime: String?,
    val delFlag: String?,
    val difficulty: Double?,
    val examId: Int?,
    val examList: Any,
    val examPaperId: Int?,
    val examPaperNum: String?,
    val examPaperQuestionId: Any,
    val examQuestionNumReal: Any,
    val examType: Int?,
    val fullScore: Any,
    val gradeId: Int?,
    val gradeScoringRate: Any,
    val hasAnswer: Int?,
    val id: Int?,
    val isFamousQuestion: Int?,
    val isImg: Int?,
    val isOrigin: Int?,
    val isPlan: Any,
    val isPush: Int?,
    val isRelation: Int?,
    val isUsed: Int = 0,
    val knowledgeIds: Any,
    val knowledgeNames: Any,
    val level: Int?,
    val materialContent: Any,
    val materialId: Int?,
    val materialNum: Int?,
    val materialOrder: Any,
    val materialType: Int?,
    val materialTypeName: Any,
    val microcourseId: Int?,
    val optionCount: Int?,
    val question: String?,
    val questionBak: Any,
    val reason: Any,
    val recommendXuekeId: Any,
    val schoolAvgScore: Any,
    val schoolId: Int?,
    val scoreRateSum: Double?,
    val source: String?,
    val status: Int?,
    val statusReview: Int?,
    val subjectId: Int?,
    val type: Int?,
    val typeName: String?,
    val updateTime: Any,
    val wordAbility: Any,
    val wordAnalyse: Any,
    val wordAnalysis: Any,
    val wordAnswer: Any,
    val wordId: Any,
    val wordQuestion: Any,
    val xuekeId: String,
    val year: Int,
    var quNumber: String = "",
    var quScore: Double = 0.0,
    var quHeight: Int = 0
):IHwkPreviewItem,Serializable {

    // A missing id reads as -1, so callers must treat -1 as "no id"; for example, id = null gives
    // hwkQuID = -1.
    override val hwkQuID: Int get() {
        return id ?:-1
    }

    // A missing type also reads as -1, the same marker value used for a missing id.
    override val hwkQuTypeID: Int get() {
        return type ?: -1    }

    // A missing difficulty reads as 0.0, so it cannot be told apart from a real difficulty of
    // zero.
    override val hwkDifficulty: Double get() {
        return difficulty ?: 0.0
    }

    // The score is local state set through hwkScore, not read from the server fields; it starts
    // at 0.0 until assigned.
    override var hwkScore: Double get() {
        return quScore
    }

    set(score) {
        quScore = score
    }

    // hwkQuNumber has no backing field of its own; reads and writes go through quNumber, so
    // setting either one is visible through the other.
    override var hwkQuNumber: String set(number) {
        quNumber = number
    }

    get() {
        return quNumber
    }

    // A null question text is returned as an empty string, so callers can use the result without a
    // null check.
    override val hwkQuestion: String get() {
        return question ?: ""
    }
}
