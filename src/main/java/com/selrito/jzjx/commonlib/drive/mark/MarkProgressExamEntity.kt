/*
 * Immutable data holder for one exam's progress numbers (student count, workload), with its
 * subject entries defaulting to an empty list and three flags defaulting to false.
 */
package com.selrito.jzjx.commonlib.drive.mark

data class MarkProgressExamEntity(
    val uid: Int,
    val examID: Int,
    val name: String,
    val grade: String,
    val stuCount: Int,
    val workload: Int,
    val subjectLit: List<MarkProgressSubjectEntity> = emptyList(),
    val isEnabledTempRank: Boolean = false,
    val isNewNCEE: Boolean = false,
    val isUnion: Boolean = false,
)
