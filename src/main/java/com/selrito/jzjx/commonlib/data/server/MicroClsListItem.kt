/*
 * Describes one entry of MicroClsListData.records as a flat set of numeric ids, counts, status
 * flags, names and image texts.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * Fields typed Any have no fixed type, so using their values needs a cast. Paired fields such as
 * chapterIds and chapterNames are each a single String.
 */
data class MicroClsListItem(
    val chapterIds: String,
    val chapterNames: String,
    val countHigh: Double,
    val countLearn: Int,
    val countLesson: Int,
    val createTime: String,
    val delFlag: String,
    val id: Int,
    val imgCover: String,
    val imgDetails: String,
    val isStar: Int,
    val knowledgeIds: String,
    val knowledgeNames: String,
    val level: Int,
    val name: String,
    val questionId: Int,
    val relationCreateTime: Any,
    val relationId: Any,
    val relationType: Any,
    val resGradeId: Int,
    val schoolId: Int,
    val status: Int,
    val statusReview: Int,
    val subjectId: Int,
    val teacherId: String,
    val templateType: Int,
    val type: Int,
    val updateTime: Any,
    val userId: Int,
    val year: Int
)
