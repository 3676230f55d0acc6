/*
 * Holds exam-level mark counts and one ExamCountSwitchVO per paper, with every field nullable.
 */
package com.jalrenex.lib.bean.exam

data class ExamCountSwitchData(
    val examId: Int?,
    val examMarkCountPerson: Int?,
    val examMarkCountTkVOList: List<ExamCountSwitchVO>?,
    val examMarkCountTotal: Int?,
    val ifUnion: Boolean?
)
