/*
 * Holds one student's school registration record; every field is nullable, and Serializable lets
 * whole instances pass through Java object serialization.
 */
package com.jalrenex.lib.bean.qa

import java.io.Serializable

data class StuRegisterSchoolItem(
    val classNum: String?,
    val count: Int?,
    val levelId: Int?,
    val password: String?,
    val phone: String?,
    val pinyin: String?,
    val schoolId: Int?,
    val schoolName: String?,
    val studentId: Int?,
    val studentIds: String?,
    val studentName: String?,
    val userId: Int?,
    val username: String?,
    val year: Int?
):Serializable
