/*
 * Holds one question record with its text, author, subject, level and status fields; several
 * fields are loosely typed as Any.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * Only lastRecordType can be reassigned after construction, and only avatar may be null.
 */
data class QuItem(
    val content: String,
    val createTime: String,
    val delFlag: String,
    val id: Int,
    val knowledgeIds: Any,
    val knowledgeNames: Any,
    val level: Int,
    val schoolId: Int,
    val similar: Any,
    val status: Int,
    val statusPublic: Int,
    val statusReview: Int,
    val subjectId: Int,
    val teacherId: Int,
    val thought: Any,
    val title: String,
    val updateTime: String,
    val userId: Int,
    val userName: String,
    val avatar: String?,
    var lastRecordType: Int
)
