package com.selrito.jzjx.commonlib.data.local.hwk

import com.jalrenex.lib.enums.Subject

/**
 * Status 2 is not listed among the status values; an implementer must map the raw fields into
 * these non-null values.
 */
interface IHwkTaskItem {
    val hwkID: Int
    val hwkTitle: String // 作业题目
    val hwkSubject: Subject // 作业科目
    val hwkType: Int // 作业类型
    val hwkPublishTime: String // 作业发布时间
    val hwkStatus: Int // 类型 0 草稿   1 已布置      3 已作废
    val hwkIsFinished: Boolean
    val hwkOverdue: Boolean // 是否允许逾期
    // 作业布置
    val hwkEndTime: String // 作业布置截止时间
    /**
     * Only when this is 2 does hwkAnswerCustomTime hold the release time.
     */
    val hwkAnswerTime: Int // 答案发布时间 0 全部学生提交后 1 作业截止后 2 自定义时间
    val hwkAnswerCustomTime: String
    val hwkNeedSolution: Boolean // 否需要详细解题过程
    val isDraft: Boolean
    val hwkStudentCount: Int // 布置学生总数量
    val hwkSubmittedCount: Int // 提交数量
    val hwkCorrectCount: Int // 完成批改数量
    /**
     * Counts submitted but not yet marked; with the others it should fit within hwkStudentCount.
     */
    val hwkUncommitCount: Int // 已提交未批改人数

    val hwkClsNum: String // 班级号
    val hwkIsCorrected: Boolean
    val hwkGradeID: Int
    val hwkSchoolID: Int
    val assignTeacherID: Int
}
