/*
 * Immutable per-student value with id, name, imgUrl and a score that may be null.
 */
package com.jalrenex.homework.entity

data class HomeworkDetailEntity(
    val studentID: Int,
    val studentName: String,
    val score: String?,
    val imgUrl: String
)
