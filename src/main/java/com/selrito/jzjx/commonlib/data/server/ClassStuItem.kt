/*
 * Immutable student record with school, grade and class fields, made Serializable so the whole
 * object can pass through Java serialization.
 */
package com.selrito.jzjx.commonlib.data.server

import java.io.Serializable

data class ClassStuItem(
    val id: Int,
    val schoolId: Int,
    val name: String,
    val avatar: String?,
    val studentNo: String,
    val studentExamId: String?,
    val gradeId: Int,
    val gradeName: String,
    val classNum: String,
    val className: String,
    val phone: String?,
    val idNumber: String?,
    val userId: Int
) : Serializable
