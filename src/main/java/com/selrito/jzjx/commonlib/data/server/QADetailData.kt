/*
 * Describes one question fully: title, text, knowledge tags, status flags, asking user, answering
 * teacher and its QAAnswer reply thread.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * records and the teacher, thought and variant strings are nullable, so callers must handle their
 * absence.
 */
data class QADetailData(
    val answeringTeacherId: Int,
    val answeringUpdateTime: String,
    val content: String,
    val createTime: String,
    val delFlag: String,
    val id: Int,
    val knowledgeIds: String,
    val knowledgeNames: String,
    val lastRecordType: String,
    val level: Int,
    val records: List<QAAnswer>?,
    val schoolId: Int,
    val status: Int,
    val statusPublic: Int,
    val statusReview: Int,
    val subjectId: Int,
    val teacherId: Int,
    val teacherName: String?,
    val teacherAvatar: String?,
    val thought: String?,
    val title: String,
    val updateTime: String,
    val userId: Int,
    val userName: String,
    val variant: String?,
)
