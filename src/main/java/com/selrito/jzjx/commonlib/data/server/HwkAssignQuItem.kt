/*
 * Models one homework question from the server and presents it as an IHwkPreviewItem. Nullable
 * server fields are mapped to fixed fallbacks when read. The question number, score and height are
 * mutable vars, set separately from the read-only server data. The score and number overrides have
 * no storage of their own and read and write those vars directly.
 */
package com.selrito.jzjx.commonlib.data.server

import com.selrito.jzjx.commonlib.data.local.hwk.IHwkPreviewItem
import java.io.Serializable

/**
 * Fields typed Any are non-null and have no default, so every one must be supplied. Only isUsed,
 * quNumber, quScore and quHeight can be omitted. The three vars take part in data-class equals and
 * copy like the other constructor fields.
 */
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
    var quNumber: String = "", //题号 可变
    var quScore: Double = 0.0, //题目积分 可变
    var quHeight: Int = 0, //题目高度 可变
) : IHwkPreviewItem, Serializable {
    // A null id reads as -1, so -1 stands for an absent id.
    override val hwkQuID: Int
        get() = id ?: -1

    // A null type reads as -1, in the same way as the ID.
    override val hwkQuTypeID: Int
        get() = type ?: -1

    // A null difficulty reads as 0.0.
    override val hwkDifficulty: Double
        get() = difficulty ?: 0.0

    // A null question becomes an empty string.
    override val hwkQuestion: String
        get() = question ?: ""

    // This property is backed by quScore, so assigning 5.0 here makes quScore 5.0 as well.
    override var hwkScore: Double
        get() = quScore
        set(value) {
            quScore = value
        }

    // This property is backed by quNumber and stays an empty string until it is assigned.
    override var hwkQuNumber: String
        get() = quNumber
        set(number) {
            quNumber = number
        }

}
