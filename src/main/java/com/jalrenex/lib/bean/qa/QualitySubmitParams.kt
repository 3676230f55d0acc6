/*
 * Collects the QualitySubmitItem answers with class, id, student and teacher role fields.
 * subjectId, dormitory and floor default to null, so callers may leave them out.
 */
package com.jalrenex.lib.bean.qa

data class QualitySubmitParams(
    val classNum: String,
    val evaluationQuestionVOS: List<QualitySubmitItem>,
    val id: Int,
    val studentId: Int,
    val teacherRole: Int,
    val subjectId: Int? = null,
    val dormitory : String? = null,
    val floor : String? = null,
)
