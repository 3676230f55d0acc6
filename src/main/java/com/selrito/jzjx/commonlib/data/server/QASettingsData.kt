/*
 * Plain value holder for one settings record: school and subject ids, level, name, flags and
 * creation and update time strings.
 */
package com.selrito.jzjx.commonlib.data.server

data class QASettingsData(
    val blockMySchool: Int,
    val createTime: String,
    val delFlag: String,
    val id: Int,
    val level: String,
    val name: String,
    val schoolId: Int,
    val subjectId: String,
    val updateTime: String
)
