/*
 * Marking progress of one teacher on one question of an exam paper; every field is nullable.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkProgressDetailClassData(
    val classNum: String?,//班级id
    val examPaperId: Int?,
    val questionNum: String?,//题号
    val readCount: Int?,//已阅份数
    val teacherName: String?,//老师姓名
    val workload: Int?//阅卷工作量
)
