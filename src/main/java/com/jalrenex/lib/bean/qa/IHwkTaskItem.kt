package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.enums.Subject

interface IHwkTaskItem {
    /*作业ID*/
    val hwkID: Int
    /*作业标题*/
    val hwkTitle: String?
    /*作业状态*/
    val hwkStatus: Int
    /*发布时间*/
    val hwkPublishTime: String?
    /*布置老师ID*/
    val assignTeacherID: Int
    /*班级id*/
    val hwkClsNum: String?
    /*截止时间*/
    val hwkEndTime: String?
    /*作答时间*/
    val hwkAnswerTime: Int
    /*是否需要解析*/
    val hwkNeedSolution: Boolean
    /*是否过期*/
    val hwkOverdue: Boolean
    /*是否作答*/
    val hwkIsFinished: Boolean
    /*必做题已批改数 -1需要老师批改*/
    val hwkCorrectCount: Int
    /*学生总个数*/
    val hwkStudentCount: Int
    /*已提交总数*/
    val hwkSubmittedCount: Int
    /*未提交总数*/
    val hwkUncommitCount: Int
    /*显示年级*/
    val hwkGradeID: Int
    /*显示学校*/
    val hwkSchoolID: Int
    /*类型*/
    val hwkType: Int
    /**
     * Every member here is abstract, so implementers must supply all of them. hwkCorrectCount uses
     * -1 to mean teacher grading is needed rather than a count. Draft status is a function so it
     * can be derived from other fields.
     */
    val hwkAnswerCustomTime: String?
    /*是否草稿*/
    fun isDraft(): Boolean
    /*是否批改完成*/
    val hwkIsCorrected: Boolean
    /*考试科目*/
    val hwkSubject: Subject?
}
