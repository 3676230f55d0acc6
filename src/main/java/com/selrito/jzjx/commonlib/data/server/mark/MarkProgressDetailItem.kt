package com.selrito.jzjx.commonlib.data.server.mark

/**
 * Counts and workload arrive as strings, but handleCount is a nullable Int. Type is 0 unmarked, 1
 * marked, 2 paused.
 */
data class MarkProgressDetailItem(
    val examPaperId: Int,//	试卷id
    val examQuestionGroup: String?,//	试题分组id
    val questionNum: String,//题号
    val readCount: String,//已阅卷份数
    val teacherId: Int,//老师id
    val teacherName: String?,//老师姓名
    val tname: String?,//老师姓名
    val type: Int,//	0未批，1已批，2暂停
    val workload: String, //工作量要排除空卷
    val handleCount: Int?//已阅份数
)
