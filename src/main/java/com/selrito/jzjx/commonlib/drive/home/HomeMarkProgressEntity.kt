/*
 * Home marking-progress models: each exam entity holds a list of subject entities, each tied to an
 * exam paper.
 */
package com.selrito.jzjx.commonlib.drive.home

sealed class HomeMarkProgressEntity {

    data class SubjectEntity (
        val subjectID: Int,
        val examPaperID: Int,
        val subject: String,
        val progress: String,
        val icon: Int,
        val sheetCount: Int,
        val stuCount: Int,
        val isClassMark: Boolean,
        val scoringMode: Int,
    ): HomeMarkProgressEntity()

    /**
     * subjectList defaults to an empty list when no subjects are given.
     */
    data class ExamEntity (
        val examID: Int,
        val name: String,
        val grade: String,
        val time: String,
        val type: String,
        val subjectList: List<SubjectEntity> = emptyList(),
    ): HomeMarkProgressEntity()
}
