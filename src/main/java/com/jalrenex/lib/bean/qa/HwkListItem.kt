/*
 * Homework list data adapted to the IHwkTaskItem interface. Each override is a getter that either
 * returns a raw field directly or turns a raw value into a Boolean, a Subject or a String on every
 * read. Nothing is cached or shared.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Subject

/**
 * Yes/no flags arrive as either Int or String, 1 meaning yes and 0 meaning no. Only the getters
 * below turn them into Booleans.
 */
data class HwkListItem(
    var allowOverdue: Int, //是否允许逾期提交 是1否0
    var answerReleaseTime: Int, //答案发布时间
    var answerReleaseTimeCustom: Any?, //答案发布自定义时间
    var beginTime: String,
    var classNums: String, //班级名称
    var createTime: String,
    var delFlag: String, //删除标识
    var endTime: String,
    var gradeId: Int, //年级id
    var id: Int,
    var isDraft: String, //是否为草稿状态 是1否0
    var isSubmit: String, //是否需要提交
    var level: Int, //作业难度
    var needSolutionProcess: Int, //是否需要作答过程 是1否0
    var questionAnswerList: Any, //答案详情
    var questionList: Any, //问题列表
    var schoolId: Int, //学校id
    var status: Int, //老师端状态
    var studentIds: String, //学生id
    var subjectId: Int, //学科
    var submittedStudents: Int, //已提交人数
    var teacherId: Int, //老师id
    var title: String, //作业标题
    var toCorrectStudents: Int, //待批改人数
    var toSubmittedStudents: Int, //待提交人数(待完成人数)
    var totalScore: Double,
    var totalStudent: Int, //总学生人数
    var type: Int, //布置方式
    var updateTime: String,
    var isOver: Int?, //附加属性：是否已完成  是1否0
    var overCorrect: Int? //学生是否完成反馈  是1否0
) : IHwkTaskItem {
    override val hwkID: Int
        get() = id

    override val hwkTitle: String
        get() = title

    override val hwkType: Int
        get() = type

    override val hwkStudentCount: Int
        get() = totalStudent

    override val hwkPublishTime: String
        get() = createTime

    override val hwkStatus: Int
        get() = status

    /**
     * Only exactly 1 gives true, so 0 or any other value means overdue submission is not allowed.
     */
    override val hwkOverdue: Boolean
        get() = allowOverdue == 1

    /**
     * Looked up through EnumUtil on every read, so changing subjectId changes the result at once.
     */
    override val hwkSubject: Subject
        get() = EnumUtil.getSubject(subjectId)

    override val hwkEndTime: String
        get() = endTime

    override val hwkAnswerTime: Int
        get() = answerReleaseTime

    /**
     * A null custom time becomes an empty string. Any other value, of whatever type, is shown by
     * its toString.
     */
    override val hwkAnswerCustomTime: String
        get() = answerReleaseTimeCustom?.toString() ?: ""

    /**
     * Compares the String flag, so "1" gives true and "0" or any other text gives false.
     */
    override fun isDraft(): Boolean = isDraft.equals("1")

    override val hwkSubmittedCount: Int
        get() = submittedStudents

    /**
     * A null isOver gives false, so an item without the extra flag counts as not finished.
     */
    override val hwkIsFinished: Boolean
        get() = isOver == 1

    override val hwkIsCorrected: Boolean
        get() = overCorrect == 1

    override val hwkGradeID: Int
        get() = gradeId

    override val hwkSchoolID: Int
        get() = schoolId

    override val hwkClsNum: String
        get() = classNums

    /**
     * Comes from the students still to submit, not from submittedStudents.
     */
    override val hwkUncommitCount: Int
        get() = toSubmittedStudents

    /**
     * Comes from the students still waiting to be corrected.
     */
    override val hwkCorrectCount: Int
        get() = toCorrectStudents

    override val hwkNeedSolution: Boolean
        get() = needSolutionProcess == 1

    override val assignTeacherID: Int
        get() = teacherId
}
