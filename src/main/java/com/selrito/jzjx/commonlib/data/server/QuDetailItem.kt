/*
 * Holds one detail item as an immutable value: its text, timestamps kept as strings, ids and
 * integer status codes, plus an optional list of QuDetailItemRecord entries.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * Data-class equality and copy cover all 27 properties; knowledgeIds, knowledgeNames and similar
 * are typed Any, so callers must check their runtime type before use.
 */
data class QuDetailItem(
    val content: String
    , val createTime: String
    , val delFlag: String
    , val answeringUpdateTime: String
    , val id: Int
    , val answeringTeacherId: Int
    , val knowledgeIds: Any
    , val knowledgeNames: Any
    , val avatar: String? = null
    , val records: List<QuDetailItemRecord>?
    , val lastRecordType: String
    , val level: Int
    , val schoolId: Int
    , val similar: Any
    , val status: Int
    , val statusPublic: Int
    , val statusReview: Int
    , val subjectId: Int
    , val teacherId: Int
    , val teacherName: String?
    , val teacherAvatar: String?
    , val variant: String?
    , val thought: String?
    , val title: String
    , val updateTime: String
    , val userId: Int
    , val userName: String
)
