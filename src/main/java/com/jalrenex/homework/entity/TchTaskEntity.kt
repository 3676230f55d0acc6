/*
 * Immutable data holder for one task's counts, publish time and nullable type and status.
 */
package com.jalrenex.homework.entity

import com.jalrenex.homework.enums.HomeworkType
import com.jalrenex.homework.enums.Status

/**
 * Equality, hashing and copy cover all ten fields.
 */
data class TchTaskEntity(
    val hwkID: Int,
    val name: String,
    val homeworkType: HomeworkType?,
    val status: Status?,
    val publishTime: String,
    val stuCount: Int,
    val submitCount: Int,
    val isDraft : Boolean,
    val studentCount: Int,
    val leftCorrectCount: Int
)
