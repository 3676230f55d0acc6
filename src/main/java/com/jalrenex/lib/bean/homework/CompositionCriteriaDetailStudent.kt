/*
 * Holds one student's score rate for a criteria item; every field may be null.
 */
package com.jalrenex.lib.bean.homework

data class CompositionCriteriaDetailStudent(
    val studentId: Int?,
    val studentName: String?,
    val scoreRate: Double?
)
