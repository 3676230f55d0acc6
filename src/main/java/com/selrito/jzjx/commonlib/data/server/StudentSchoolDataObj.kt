/*
 * Pairs a student and user with one school, plus a mutable selection flag.
 */
package com.selrito.jzjx.commonlib.data.server

import java.io.Serializable

data class StudentSchoolDataObj(
    val schoolId: Int,
    val schoolName: String,
    val studentId: Int,
    val userId: Int,
    val username: String?,
    var isSelected:Boolean=false
) :
    Serializable
