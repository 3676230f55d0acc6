/*
 * Immutable holder for one lesson's settings during class creation; parent fields default to null
 * and order to 1.
 */
package com.selrito.jzjx.commonlib.data.local

/**
 * Only name is non-nullable, but every field without a default must still be passed.
 */
data class CreateClsLesson(
    val parentOrder: Int? = null,
    val parentName: String? = null,
    val order: Int = 1,
    val name: String,
    val startTime: String?,
    val endTime: String?,
    val level: Int?,
    val subjectId: Int?,
    val viewGroup: Int?,
    val connectMicrophone: Int?,
    val teacherId: String?
)
