/*
 * Describes one grade and its list of GradeClassItem entries; every field is mutable.
 */
package com.selrito.jzjx.commonlib.data.server

import java.io.Serializable

/**
 * Java serialization fails unless the classes list and both Any fields hold serializable values.
 */
data class GradeClassData(
    var classCount: Any,
    var classes: List<GradeClassItem>,
    var createTime: String,
    var delFlag: String,
    var id: Int,
    var level: Int,
    var name: String,
    var schoolId: Int,
    var updateTime: Any,
    var year: Int
) : Serializable
