package com.selrito.jzjx.commonlib.data.server.report

/**
 * 正在考试列表
 * @param city 市code
 * @param classIds 1,2,3...
 * @param delFlag 是否删除
 * @param delUsername 删除人
 * @param district 区code
 * @param examAllow 是否允许老师录分
 * @param examType 考试类别
 * @param gradeId 年级id
 * @param id 考试id
 * @param isSystem 系统考试
 * @param mode 考试模式
 * @param province 省code
 * @param publishStudentLevel 是否发布等级
 * @param publishStudentModule 是否发布板块
 * @param publishStudentSubject 是否发布单科
 * @param ruleId 规则id
 * @param schoolId 学校id
 * @param securityLevel 权限等级
 * @param status 状态
 * @param statusPublishStudent 是否发布学生
 * @param statusPublishTeacher 是否发布老师
 * @param subjectIds 科目 1,2,3,4,5
 * @param subjectStr 科目 1,2,3,4,5...
 * @param type 考试类型
 * @param userId 用户id
 * @param campusInfoV0s 发布的考试范围
 **/
data class ReportGoingExamItem(
    val city: String?,
    val classIds: String?,
    val createTime: String?,
    val dataRelease: String?,
    val delFlag: String?,
    val delUsername: String?,
    val district: String?,
    val examAllow: Int?,
    val examDate: String?,
    val examMarkCountPerson: Int?,
    val examMarkCountTotal: Int?,
    val examType: Int?,
    val gradeId: Int?,
    val id: Int?,
    val isSystem: Int?,
    val level: Int?,
    val mode: Int?,
    val name: String?,
    val province: String?,
    val publishStudentLevel: String?,
    val publishStudentModule: String?,
    val publishStudentSubject: String?,
    val publishTeacher: Int?,
    val ruleId: Int?,
    val schoolId: Int?,
    val securityLevel: Int?,
    val status: Int?,
    val statusPublishStudent: Int?,
    val statusPublishTeacher: Int?,
    val subjectIds: String?,
    val subjectStr: String?,
    val type: Int?,
    val updateTime: String?,
    val userId: Int?,
    val year: Int?,
    val campusInfoV0s: List<ReportGoingExam>?,
)
