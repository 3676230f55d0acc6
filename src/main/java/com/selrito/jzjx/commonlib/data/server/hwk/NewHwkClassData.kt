package com.selrito.jzjx.commonlib.data.server.hwk

/**
 * 作业班级
 **/
data class NewHwkClassData(
    val classNum: String?,
    val createTime: String?,
    val delFlag: String?,
    val gradeId: Int?,
    val id: Int?,
    val name: String?,
    val teacherId: String?,
    val typeName: Any?,
    val updateTime: String?
)
