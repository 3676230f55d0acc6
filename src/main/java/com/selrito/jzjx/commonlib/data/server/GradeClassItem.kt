/*
 * Models one class of a school grade, with its teacher and timestamps.
 */
package com.selrito.jzjx.commonlib.data.server

import java.io.Serializable

/**
 * Serializable also requires the untyped students and updateTime values to be serializable.
 */
data class GradeClassItem(
    var classNum: String,
    var createTime: String,
    var delFlag: String,
    var gradeId: Int,
    var gradeName: String,
    var id: Int,
    var level: Int,
    var name: String,
    var schoolId: Int,
    var students: Any,
    var teacherId: String,
    var updateTime: Any,
    var year: Int
) : Serializable
