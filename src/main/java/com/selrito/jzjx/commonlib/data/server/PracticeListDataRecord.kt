package com.selrito.jzjx.commonlib.data.server

/**
 * One practice (exercise) row as returned by the server. The teacher view uses the student counts,
 * and the student view uses score, isSubmit and completeStatus. Defaults let a payload without
 * those fields still build a record.
 */
data class PracticeListDataRecord(
    var allowOverdue: Int, //是否允许逾期 1-允许 0-不允许
    val answerPicture: String,//答题图片
    val answerText: String,//答题内容
    var beginTime: String,//开始时间
    var classNums: String?,//班级数量
    val createTime: String,//创建时间
    val delFlag: String,//是否删除（0代表存在 2代表删除）
    val description: String,//练习描述
    var endTime: String,//结束时间
    val gradeId: Int,//年级ID
    val id: Int,//练习ID
    val level: Int,//练习等级（1-基础 2-提高）
    val needAnswer: Int,//是否需要上传
    val questionPicture: String,//	题目图片
    val questionText: String,//	题目内容
    var schoolId: Int,//	学校ID
    val status: Int,//是否开始（1-开始 0-未开始）
    var studentIds: String?,//学生ID，用，分割
    val subjectId: Int,//	学科id
    val teacherId: Int,//教师ID
    val title: String,//练习标题
    val totalScore: Int,//总分
    val type: Int,//	练习类型
    val updateTime: String,//	更新时间
    val answerStudent: String,//学生上传的答案
    val score: Double,//学生成绩
    val year: Int,//  学生所对应的年级(0:1-3年级 1:4-5年级、2:6年级、3:7-9年级)
    val completeStatus: Int = COMPLETE_STATUS_UNDO,//完成状态  0未完成 1待批改 2已批改
    val totalStudent: Int = 0,//班级学生总数
    val submittedStudents: Int = 0,//已提交人数
    val toCorrectStudents: Int = 0,//待批改人数
    val correctedStudents: Int = 0,//已批改人数
    val isSubmit: String = "0"//学生是否已提交  1-已提交 0-未提交
) {
    /**
     * The field comment lists 0 unfinished, 1 awaiting marking and 2 marked, but only 0 and 1 have
     * constants here, so other values must be compared as plain numbers.
     */
    companion object {
        const val COMPLETE_STATUS_UNDO = 0 //未完成
        const val COMPLETE_STATUS_FINISH = 1 //已完成
    }
}
