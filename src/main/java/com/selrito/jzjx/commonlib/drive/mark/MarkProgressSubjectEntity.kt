/*
 * Immutable record of one exam subject's marking figures, with progress defaulting to 0f when
 * omitted.
 */
package com.selrito.jzjx.commonlib.drive.mark

data class MarkProgressSubjectEntity(
    val examID: Int,
    val examPaperID: Int,
    val subjectID: Int,
    val subjectName: String,
    val sheetCount: Int,
    val stuCount: Int,
    val isClassMark: Boolean,
    val isUnionSingleSchool: Boolean,
    val progress: Float = 0f,
)
